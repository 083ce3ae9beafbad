package com.belvovio.metadata.internal.core.base.system.internal.encodings;

import com.belvovio.metadata.internal.core.base.system.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.base.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.base.system.internal.text.Decoder;

class Iso2022Decoder extends Decoder {
    private CodePageTable table;
    private boolean su;
    byte[] bytes;
    char[] chars;
    int byteCount;
    int charCount;

    Iso2022Decoder() {
        this.table = CodePageTable.CP50225;
        this.su = true;
        this.bytes = new byte[3];
        this.chars = new char[3];
        this.byteCount = 0;
        this.charCount = 0;
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return this.getCharCount(bytes, index, count, false);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count, boolean flush) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        } else if (index >= 0 && index <= bytes.length) {
            if (count >= 0 && count <= bytes.length - index) {
                char[] buffer = new char[count + this.chars.length];
                boolean savedSu = this.su;
                byte[] savedBytes = this.bytes.clone();
                char[] savedChars = this.chars.clone();
                int savedByteCount = this.byteCount;
                int savedCharCount = this.charCount;
                try {
                    return this.getChars(bytes, index, count, buffer, 0, flush);
                } finally {
                    this.su = savedSu;
                    this.bytes = savedBytes;
                    this.chars = savedChars;
                    this.byteCount = savedByteCount;
                    this.charCount = savedCharCount;
                }
            } else {
                throw new ArgumentException("count");
            }
        } else {
            throw new ArgumentException("index");
        }
    }

    @Override
    public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex) {
        return this.getChars(bytes, index, count, chars, charIndex, false);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean finalize) {
        if (bytes == null) {
            throw new ArgumentNullException("bytes");
        } else if (chars == null) {
            throw new ArgumentNullException("chars");
        } else if (byteIndex >= 0 && byteIndex <= bytes.length) {
            if (byteCount >= 0 && byteIndex + byteCount <= bytes.length) {
                if (charIndex >= 0 && charIndex <= chars.length) {
                    int processed = 0;
                    int startIndex = charIndex;

                    while (byteCount-- > 0) {
                        byte current = bytes[byteIndex++];
                        if (this.byteCount == 3) {
                            if (this.su) {
                                // ESC $ ) C designates the double-byte set and produces no output
                                if (this.bytes[0] == 27 && this.bytes[1] == 36 && this.bytes[2] == 41 && current == 67) {
                                    this.bytes = new byte[3];
                                    this.chars = new char[3];
                                    this.byteCount = 0;
                                    this.charCount = 0;
                                    continue;
                                }

                                chars[charIndex++] = this.chars[0];
                                if (this.bytes[1] == 27) {
                                    byte[] shiftedBytes = new byte[3];
                                    System.arraycopy(this.bytes, 1, shiftedBytes, 0, this.byteCount - 1);
                                    char[] shiftedChars = new char[3];
                                    System.arraycopy(this.chars, 1, shiftedChars, 0, this.charCount - 1);
                                    this.bytes = shiftedBytes;
                                    this.chars = shiftedChars;
                                    --this.byteCount;
                                    --this.charCount;
                                } else if (this.bytes[2] == 27) {
                                    if (this.bytes[1] != 14 && this.bytes[1] != 15) {
                                        chars[charIndex++] = this.chars[1];
                                        byte[] shiftedBytes = new byte[3];
                                        shiftedBytes[0] = this.bytes[2];
                                        char[] shiftedChars = new char[3];
                                        shiftedChars[0] = this.chars[2];
                                        this.bytes = shiftedBytes;
                                        this.chars = shiftedChars;
                                        this.byteCount = 1;
                                        this.charCount = 1;
                                    } else {
                                        byte[] shiftedBytes = new byte[3];
                                        shiftedBytes[0] = this.bytes[2];
                                        char[] shiftedChars = new char[3];
                                        shiftedChars[0] = this.chars[1];
                                        this.bytes = shiftedBytes;
                                        this.chars = shiftedChars;
                                        this.byteCount = 1;
                                        this.charCount = 1;
                                    }
                                } else {
                                    for (int i = 1; i < this.charCount; ++i) {
                                        chars[charIndex++] = this.chars[i];
                                    }

                                    this.bytes = new byte[3];
                                    this.chars = new char[3];
                                    this.byteCount = 0;
                                    this.charCount = 0;
                                }
                            } else if (this.bytes[2] == 14) {
                                chars[charIndex++] = this.chars[0];
                                if (this.bytes[1] == 27) {
                                    byte[] shiftedBytes = new byte[3];
                                    shiftedBytes[0] = this.bytes[1];
                                    shiftedBytes[1] = this.bytes[2];
                                    char[] shiftedChars = new char[3];
                                    shiftedChars[0] = this.chars[1];
                                    this.bytes = shiftedBytes;
                                    this.chars = shiftedChars;
                                    this.byteCount = 2;
                                    this.charCount = 1;
                                } else {
                                    for (int i = 1; i < this.charCount; ++i) {
                                        chars[charIndex++] = this.chars[i];
                                    }

                                    this.bytes = new byte[3];
                                    this.chars = new char[3];
                                    this.byteCount = 0;
                                    this.charCount = 0;
                                }
                            } else if (this.bytes[1] == 14) {
                                chars[charIndex++] = this.chars[0];
                                if (this.bytes[2] != 9 && this.bytes[2] != 10 && this.bytes[2] != 32) {
                                    if (current == 27) {
                                        if (this.bytes[2] == 27) {
                                            this.charCount = 0;
                                            this.chars = new char[3];
                                            this.chars[this.charCount++] = 27;
                                            this.chars[this.charCount++] = 63;
                                            this.bytes = new byte[3];
                                            this.byteCount = 0;
                                            this.bytes[this.byteCount++] = 27;
                                            this.bytes[this.byteCount++] = 27;
                                            continue;
                                        }

                                        chars[charIndex++] = this.toSingleByteChar(this.bytes[2]);
                                        this.bytes = new byte[3];
                                        this.chars = new char[3];
                                        this.byteCount = 0;
                                        this.charCount = 0;
                                    } else if (this.bytes[2] != 27) {
                                        chars[charIndex++] = this.toDoubleByteChar(this.bytes[2], current);
                                        this.bytes = new byte[3];
                                        this.chars = new char[3];
                                        this.byteCount = 0;
                                        this.charCount = 0;
                                        continue;
                                    } else {
                                        this.bytes = new byte[3];
                                        this.chars = new char[3];
                                        this.byteCount = 0;
                                        this.charCount = 0;
                                        this.bytes[this.byteCount++] = 27;
                                        this.chars[this.charCount++] = 63;
                                    }
                                } else {
                                    chars[charIndex++] = this.toSingleByteChar(this.bytes[2]);
                                    this.bytes = new byte[3];
                                    this.chars = new char[3];
                                    this.byteCount = 0;
                                    this.charCount = 0;
                                }
                            } else if (current == 27) {
                                chars[charIndex++] = this.chars[0];
                                if (this.bytes[2] != 9 && this.bytes[2] != 10 && this.bytes[2] != 32) {
                                    chars[charIndex++] = '?';
                                } else {
                                    chars[charIndex++] = this.toSingleByteChar(this.bytes[2]);
                                }

                                this.bytes = new byte[3];
                                this.chars = new char[3];
                                this.byteCount = 0;
                                this.charCount = 0;
                            } else {
                                chars[charIndex++] = this.chars[0];
                                if (this.bytes[1] == 27) {
                                    byte[] shiftedBytes = new byte[3];
                                    System.arraycopy(this.bytes, 1, shiftedBytes, 0, this.byteCount - 1);
                                    char[] shiftedChars = new char[3];
                                    System.arraycopy(this.chars, 1, shiftedChars, 0, this.charCount - 1);
                                    this.bytes = shiftedBytes;
                                    this.chars = shiftedChars;
                                    --this.byteCount;
                                    --this.charCount;
                                } else if (this.bytes[2] != 9 && this.bytes[2] != 10 && this.bytes[2] != 32) {
                                    this.bytes = new byte[]{this.bytes[2], (byte)0, (byte)0};
                                    this.chars = new char[]{this.chars[1], '\u0000', '\u0000'};
                                    this.byteCount = 1;
                                    this.charCount = 1;
                                } else {
                                    chars[charIndex++] = this.toSingleByteChar(this.bytes[2]);
                                    this.bytes = new byte[3];
                                    this.chars = new char[3];
                                    this.byteCount = 0;
                                    this.charCount = 0;
                                }
                            }
                        }

                        if (this.byteCount == 2) {
                            if (this.su) {
                                if (current != 14 && current != 15) {
                                    this.bytes[this.byteCount++] = current;
                                    this.chars[this.charCount++] = this.toSingleByteChar(current);
                                    continue;
                                }

                                this.bytes[this.byteCount++] = current;
                            } else if (this.bytes[this.byteCount - 1] == 27) {
                                if (current == 27) {
                                    this.chars[this.charCount - 1] = 27;
                                    this.chars[this.charCount++] = '?';
                                } else {
                                    this.chars[this.charCount - 1] = this.toDoubleByteChar(this.bytes[this.byteCount - 1], current);
                                }

                                this.bytes[this.byteCount++] = current;
                            } else {
                                if (current == 27) {
                                    this.chars[this.charCount++] = '?';
                                    this.bytes[this.byteCount++] = current;
                                    continue;
                                }

                                if (current != 9 && current != 10 && current != 32) {
                                    if (current != 14 && current != 15) {
                                        this.chars[this.charCount++] = '?';
                                    }
                                } else {
                                    this.chars[this.charCount++] = this.toSingleByteChar(current);
                                }

                                this.bytes[this.byteCount++] = current;
                            }
                        }

                        if (this.byteCount == 1) {
                            if (this.su) {
                                if (this.bytes[0] == 27) {
                                    if (current != 14 && current != 15) {
                                        this.chars[this.charCount++] = this.toSingleByteChar(current);
                                    }

                                    this.bytes[this.byteCount++] = current;
                                }
                            } else if (this.bytes[0] == 27) {
                                if (current == 27) {
                                    this.chars[this.charCount - 1] = 27;
                                    this.chars[this.charCount++] = '?';
                                    this.bytes[this.byteCount++] = current;
                                    continue;
                                }

                                this.chars[this.charCount - 1] = this.toDoubleByteChar(this.bytes[this.byteCount - 1], current);
                                this.bytes[this.byteCount++] = current;
                                continue;
                            } else {
                                chars[charIndex++] = this.toDoubleByteChar(this.bytes[0], current);
                                this.bytes = new byte[3];
                                this.byteCount = 0;
                                this.charCount = 0;
                                this.chars = new char[3];
                                continue;
                            }
                        }

                        // SO switches to the double-byte set, SI back to single-byte
                        if (current == 14) {
                            this.su = false;
                        } else if (current == 15) {
                            this.su = true;
                        } else if (this.byteCount == 0) {
                            if (current == 27) {
                                this.bytes[this.byteCount++] = current;
                                if (this.su) {
                                    this.chars[this.charCount++] = this.toSingleByteChar(current);
                                } else {
                                    this.chars[this.charCount++] = '?';
                                }
                            } else if (this.su) {
                                chars[charIndex++] = this.toSingleByteChar(current);
                            } else if (current != 9 && current != 10 && current != 32) {
                                this.bytes[this.byteCount++] = current;
                                this.chars[this.charCount++] = '?';
                            } else {
                                chars[charIndex++] = this.toSingleByteChar(current);
                            }
                        }
                    }

                    if (finalize) {
                        for (int i = 0; i < this.charCount; ++i) {
                            chars[charIndex++] = this.chars[i];
                        }

                        this.reset();
                    }

                    return charIndex - startIndex;
                } else {
                    throw new ArgumentException("charIndex");
                }
            } else {
                throw new ArgumentException("byteCount");
            }
        } else {
            throw new ArgumentException("byteIndex");
        }
    }

    private char toSingleByteChar(byte value) {
        return (value & 255) < 128 ? (char)(value & 255) : '?';
    }

    private char toDoubleByteChar(byte lead, byte trail) {
        int index = (lead & 255) << 8;
        index |= trail & 255;
        return (char)this.table.decodeTable[index];
    }

    @Override
    public void reset() {
        this.bytes = new byte[3];
        this.byteCount = 0;
        this.charCount = 0;
        this.su = true;
        this.chars = new char[3];
        super.reset();
    }
}
