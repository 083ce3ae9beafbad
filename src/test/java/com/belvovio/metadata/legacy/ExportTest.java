package com.belvovio.metadata.legacy;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ExportTest {
    @TempDir
    Path dir;

    @Test
    void exportsAJpegsExifMakeAndDateToCsvFromAPathAndAStream() throws Exception {
        Path file = TestImages.write(dir, "photo.jpg", TestImages.jpegWithExif("Canon", "2024:05:06 07:08:09"));
        byte[] csv = ExportFacade.exportToCsv(file.toString());
        String text = new String(csv, StandardCharsets.UTF_8);
        assertTrue(text.contains("\"EXIF\",\"Make\",\"Canon\"\r\n"), text);
        assertTrue(text.contains("\"EXIF\",\"DateTime\",\"2024:05:06 07:08:09\"\r\n"), text);
        try (InputStream stream = Files.newInputStream(file)) {
            assertArrayEquals(csv, ExportFacade.exportToCsv(stream));
        }
    }

    @Test
    void exportsAPdfsTitleAuthorAndDateToAnXlsx() throws Exception {
        Path file = DocumentFiles.pdf(dir, "Harbour report", "Ann Lee", new GregorianCalendar(2024, 4, 6, 7, 8, 9));
        List<String> cells = new ArrayList<String>();
        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(ExportFacade.exportToExcel(file.toString())))) {
            for (Row row : workbook.getSheetAt(0)) {
                for (Cell cell : row) {
                    cells.add(cell.getStringCellValue());
                }
            }
        }
        assertTrue(cells.contains("Harbour report"), cells.toString());
        assertTrue(cells.contains("Ann Lee"), cells.toString());
        // dates are written in the invariant culture's general format
        assertTrue(cells.contains("05/06/2024 07:08:09"), cells.toString());
    }

    @Test
    void exportBuilderWritesTheCsvToTheOutputPathAndRequiresAnInputPath() throws Exception {
        Path file = TestImages.write(dir, "photo.jpg", TestImages.jpegWithExif("Nikon", "2023:01:02 03:04:05"));
        Path output = dir.resolve("photo.csv");
        ExportBuilder.inputPath(file.toString()).outputPath(output.toString()).setFormat(ExportFormat.Csv).process();
        assertTrue(Files.readString(output).contains("\"EXIF\",\"Make\",\"Nikon\""));

        RuntimeException error = assertThrows(RuntimeException.class, () -> ExportBuilder.inputPath(null).process());
        assertEquals("InputPath is required setting", error.getMessage());
    }
}
