package com.belvovio.metadata.internal.c.a.psd.internal.encoding2;

class Iso2022KrDecoder extends com.belvovio.metadata.internal.libs.imaging.psd.internal.codec.CodePageDecoder {
    private boolean asciiMode = true;
    private CodeTable codePage = CodeTable.CODE_PAGE_50225;
    byte[] byteBuffer = new byte[3];
    char[] charBuffer = new char[3];
    int byteCount = 0;
    int charCount = 0;

    @Override
    public int getCharCount(byte[] bytes, int index, int count) {
        return this.getCharCount(bytes, index, count, false);
    }

    @Override
    public int getCharCount(byte[] bytes, int index, int count, boolean flush) {
        if (bytes == null) {
            throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentNullException("bytes");
        } else if (index >= 0 && index <= bytes.length) {
            if (count >= 0 && count <= bytes.length - index) {
                char[] chars = new char[count + this.charBuffer.length];
                boolean savedAsciiMode = this.asciiMode;
                byte[] savedBytes = this.byteBuffer.clone();
                char[] savedChars = this.charBuffer.clone();
                int savedByteCount = this.byteCount;
                int savedCharCount = this.charCount;
                try {
                    return this.getChars(bytes, index, count, chars, 0, flush);
                } finally {
                    this.asciiMode = savedAsciiMode;
                    this.byteBuffer = savedBytes;
                    this.charBuffer = savedChars;
                    this.byteCount = savedByteCount;
                    this.charCount = savedCharCount;
                }
            } else {
                throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentException("count");
            }
        } else {
            throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentException("index");
        }
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex) {
        return this.getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
    }

    @Override
    public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush) {
        if (bytes == null) {
            throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentNullException("bytes");
        } else if (chars == null) {
            throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentNullException("chars");
        } else if (byteIndex >= 0 && byteIndex <= bytes.length) {
            if (byteCount >= 0 && byteIndex + byteCount <= bytes.length) {
                if (charIndex >= 0 && charIndex <= chars.length) {
                    int count = 0;
                    int startIndex = charIndex;

                    // the parameter byteCount counts the remaining input; this.byteCount counts the buffered bytes
                    while(byteCount-- > 0) {
                        byte b = bytes[byteIndex++];
                        if (this.byteCount == 3) {
                            if (asciiMode) {
                                // ESC $ ) C designates the double-byte set and produces no output
                                if (byteBuffer[0] == 27 && byteBuffer[1] == 36 && byteBuffer[2] == 41 && b == 67) {
                                    byteBuffer = new byte[3];
                                    charBuffer = new char[3];
                                    this.byteCount = 0;
                                    charCount = 0;
                                    continue;
                                } else {
                                    chars[charIndex++] = charBuffer[0];
                                    if (byteBuffer[1] == 27) {
                                        byte[] newbb = new byte[3];
                                        System.arraycopy(byteBuffer, 1, newbb, 0, this.byteCount - 1);
                                        char[] newcb = new char[3];
                                        System.arraycopy(charBuffer, 1, newcb, 0, charCount - 1);
                                        byteBuffer = newbb;
                                        charBuffer = newcb;
                                        --this.byteCount;
                                        --charCount;
                                    } else if (byteBuffer[2] == 27) {
                                        if (byteBuffer[1] != 14 && byteBuffer[1] != 15) {
                                            chars[charIndex++] = charBuffer[1];
                                            byte[] newbb = new byte[3];
                                            newbb[0] = byteBuffer[2];
                                            char[] newcb = new char[3];
                                            newcb[0] = charBuffer[2];
                                            byteBuffer = newbb;
                                            charBuffer = newcb;
                                            this.byteCount = 1;
                                            charCount = 1;
                                        } else {
                                            byte[] newbb = new byte[3];
                                            newbb[0] = byteBuffer[2];
                                            char[] newcb = new char[3];
                                            newcb[0] = charBuffer[1];
                                            byteBuffer = newbb;
                                            charBuffer = newcb;
                                            this.byteCount = 1;
                                            charCount = 1;
                                        }
                                    } else {
                                        for(int i = 1; i < charCount; ++i) {
                                            chars[charIndex++] = charBuffer[i];
                                        }

                                        byteBuffer = new byte[3];
                                        charBuffer = new char[3];
                                        this.byteCount = 0;
                                        charCount = 0;
                                    }
                                }
                            } else if (byteBuffer[2] == 14) {
                                chars[charIndex++] = charBuffer[0];
                                if (byteBuffer[1] == 27) {
                                    byte[] newbb = new byte[3];
                                    newbb[0] = byteBuffer[1];
                                    newbb[1] = byteBuffer[2];
                                    char[] newcb = new char[3];
                                    newcb[0] = charBuffer[1];
                                    byteBuffer = newbb;
                                    charBuffer = newcb;
                                    this.byteCount = 2;
                                    charCount = 1;
                                } else {
                                    for(int i = 1; i < charCount; ++i) {
                                        chars[charIndex++] = charBuffer[i];
                                    }

                                    byteBuffer = new byte[3];
                                    charBuffer = new char[3];
                                    this.byteCount = 0;
                                    charCount = 0;
                                }
                            } else if (byteBuffer[1] == 14) {
                                chars[charIndex++] = charBuffer[0];
                                if (byteBuffer[2] != 9 && byteBuffer[2] != 10 && byteBuffer[2] != 32) {
                                    if (b == 27) {
                                        if (byteBuffer[2] == 27) {
                                            charCount = 0;
                                            charBuffer = new char[3];
                                            charBuffer[charCount++] = '\u001b';
                                            charBuffer[charCount++] = '?';
                                            byteBuffer = new byte[3];
                                            this.byteCount = 0;
                                            byteBuffer[this.byteCount++] = 27;
                                            byteBuffer[this.byteCount++] = 27;
                                            continue;
                                        } else {
                                            chars[charIndex++] = this.singleByteToChar(byteBuffer[2]);
                                            byteBuffer = new byte[3];
                                            charBuffer = new char[3];
                                            this.byteCount = 0;
                                            charCount = 0;
                                        }
                                    } else if (byteBuffer[2] != 27) {
                                        chars[charIndex++] = this.doubleByteToChar(byteBuffer[2], b);
                                        byteBuffer = new byte[3];
                                        charBuffer = new char[3];
                                        this.byteCount = 0;
                                        charCount = 0;
                                        continue;
                                    } else {
                                        byteBuffer = new byte[3];
                                        charBuffer = new char[3];
                                        this.byteCount = 0;
                                        charCount = 0;
                                        byteBuffer[this.byteCount++] = 27;
                                        charBuffer[charCount++] = '?';
                                    }
                                } else {
                                    chars[charIndex++] = this.singleByteToChar(byteBuffer[2]);
                                    byteBuffer = new byte[3];
                                    charBuffer = new char[3];
                                    this.byteCount = 0;
                                    charCount = 0;
                                }
                            } else if (b == 27) {
                                chars[charIndex++] = charBuffer[0];
                                if (byteBuffer[2] != 9 && byteBuffer[2] != 10 && byteBuffer[2] != 32) {
                                    chars[charIndex++] = 63;
                                } else {
                                    chars[charIndex++] = this.singleByteToChar(byteBuffer[2]);
                                }

                                byteBuffer = new byte[3];
                                charBuffer = new char[3];
                                this.byteCount = 0;
                                charCount = 0;
                            } else {
                                chars[charIndex++] = charBuffer[0];
                                if (byteBuffer[1] == 27) {
                                    byte[] newbb = new byte[3];
                                    System.arraycopy(byteBuffer, 1, newbb, 0, this.byteCount - 1);
                                    char[] newcb = new char[3];
                                    System.arraycopy(charBuffer, 1, newcb, 0, charCount - 1);
                                    byteBuffer = newbb;
                                    charBuffer = newcb;
                                    --this.byteCount;
                                    --charCount;
                                } else if (byteBuffer[2] != 9 && byteBuffer[2] != 10 && byteBuffer[2] != 32) {
                                    byteBuffer = new byte[]{byteBuffer[2], 0, 0};
                                    charBuffer = new char[]{charBuffer[1], '\u0000', '\u0000'};
                                    this.byteCount = 1;
                                    charCount = 1;
                                } else {
                                    chars[charIndex++] = this.singleByteToChar(byteBuffer[2]);
                                    byteBuffer = new byte[3];
                                    charBuffer = new char[3];
                                    this.byteCount = 0;
                                    charCount = 0;
                                }
                            }
                        }

                        if (this.byteCount == 2) {
                            if (asciiMode) {
                                if (b != 14 && b != 15) {
                                    byteBuffer[this.byteCount++] = b;
                                    charBuffer[charCount++] = this.singleByteToChar(b);
                                    continue;
                                }

                                byteBuffer[this.byteCount++] = b;
                            } else if (byteBuffer[this.byteCount - 1] == 27) {
                                if (b == 27) {
                                    charBuffer[charCount - 1] = '\u001b';
                                    charBuffer[charCount++] = '?';
                                } else {
                                    charBuffer[charCount - 1] = this.doubleByteToChar(byteBuffer[this.byteCount - 1], b);
                                }

                                byteBuffer[this.byteCount++] = b;
                            } else if (b == 27) {
                                charBuffer[charCount++] = '?';
                                byteBuffer[this.byteCount++] = b;
                            } else if (b != 9 && b != 10 && b != 32) {
                                if (b != 14 && b != 15) {
                                    charBuffer[charCount++] = '?';
                                }

                                byteBuffer[this.byteCount++] = b;
                            } else {
                                charBuffer[charCount++] = this.singleByteToChar(b);
                                byteBuffer[this.byteCount++] = b;
                            }
                        }

                        if (this.byteCount == 1) {
                            if (!asciiMode) {
                                if (byteBuffer[0] == 27) {
                                    if (b == 27) {
                                        charBuffer[charCount - 1] = '\u001b';
                                        charBuffer[charCount++] = '?';
                                        byteBuffer[this.byteCount++] = b;
                                    } else {
                                        charBuffer[charCount - 1] = this.doubleByteToChar(byteBuffer[this.byteCount - 1], b);
                                        byteBuffer[this.byteCount++] = b;
                                    }
                                } else {
                                    chars[charIndex++] = this.doubleByteToChar(byteBuffer[0], b);
                                    byteBuffer = new byte[3];
                                    this.byteCount = 0;
                                    charCount = 0;
                                    charBuffer = new char[3];
                                }
                                continue;
                            }

                            if (byteBuffer[0] == 27) {
                                if (b != 14 && b != 15) {
                                    charBuffer[charCount++] = this.singleByteToChar(b);
                                }

                                byteBuffer[this.byteCount++] = b;
                            }
                        }

                        // SO (14) switches to double-byte mode, SI (15) back to ASCII
                        if (b == 14) {
                            asciiMode = false;
                        } else if (b == 15) {
                            asciiMode = true;
                        } else if (this.byteCount == 0) {
                            if (b == 27) {
                                byteBuffer[this.byteCount++] = b;
                                if (asciiMode) {
                                    charBuffer[charCount++] = this.singleByteToChar(b);
                                } else {
                                    charBuffer[charCount++] = '?';
                                }
                            } else if (asciiMode) {
                                chars[charIndex++] = this.singleByteToChar(b);
                            } else if (b != 9 && b != 10 && b != 32) {
                                byteBuffer[this.byteCount++] = b;
                                charBuffer[charCount++] = '?';
                            } else {
                                chars[charIndex++] = this.singleByteToChar(b);
                            }
                        }
                    }

                    if (flush) {
                        for(int i = 0; i < charCount; ++i) {
                            chars[charIndex++] = charBuffer[i];
                        }

                        this.reset();
                    }

                    return charIndex - startIndex;
                } else {
                    throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentException("charIndex");
                }
            } else {
                throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentException("byteCount");
            }
        } else {
            throw new com.belvovio.metadata.internal.libs.imaging.psd.internal.Exceptions.ArgumentException("byteIndex");
        }
    }

    private char singleByteToChar(byte b) {
        return (b & 255) < 128 ? (char)(b & 255) : '?';
    }

    private char doubleByteToChar(byte b0, byte b1) {
        return (char)this.codePage.byteToCharTable[(b0 & 255) << 8 | b1 & 255];
    }

    @Override
    public void reset() {
        this.byteBuffer = new byte[3];
        this.byteCount = 0;
        this.charCount = 0;
        this.asciiMode = true;
        this.charBuffer = new char[3];
        super.reset();
    }
}
