/*
 * Loads sprite sheets from resources and turns each frame into an Image by building a complete PNG
 * file in memory from the resource's palette chunk and raw rows. Loaded sheets are cached by name,
 * flags and id array, so later loads share one instance. Flag bit 1 mirrors frames horizontally,
 * bit 2 vertically, and bit 4 leaves out the transparency chunk. The constructor moves frame
 * offsets to match the mirroring, and drawFrame draws a frame at its stored offset.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet {
    /**
     * Singly linked list of loaded sheets, newest first.
     */
    static Holder cache = null;
    public static final SpriteSheet load (String name, int flags, byte[] spriteIds) {
        for (Holder currentHolder = cache; currentHolder != null; currentHolder = currentHolder.next) {
            // The id array is compared by reference, so an equal array with a different identity
            // creates a new entry.
            if (name.toUpperCase().trim().compareTo(currentHolder.name) == 0
                && flags == currentHolder.flags && spriteIds == currentHolder.ids) {
                return currentHolder.entry;
            }
        }
        Holder newHolder = new Holder();
        newHolder.name = name.toUpperCase().trim();
        // A cached sheet is always built with the file's own palette.
        newHolder.entry = new SpriteSheet(name, flags, null, spriteIds);
        newHolder.flags = flags;
        newHolder.ids = spriteIds;
        newHolder.next = cache;
        cache = newHolder;
        System.gc();
        return newHolder.entry;
    }
    /**
     * Copies bytes one read at a time; a length of 0 means fill the whole buffer. An exception
     * ends the copy without notice.
     */
    private static void readFully (InputStream inputStream, byte[] buffer, int offset, int length) {
        byte[] array = new byte[1];
        try {
            if (length == 0) {
                length = buffer.length;
            }
            for (int i = 0; i < length; ++i) {
                inputStream.read(array);
                buffer[offset + i] = array[0];
            }
        }
        catch (Exception exception) {
        }
    }
    public byte count;
    public byte[] offsetX;
    public byte[] offsetY;
    public Image[] images;
    public short[] dataSizes;
    public int width;
    public int height;
    /**
     * Complete PNG palette chunk (length, type, entries and CRC), copied into every frame's PNG.
     */
    private byte[] paletteChunk;
    public SpriteSheet (String filename, int mirror, byte[] palette, byte[] spriteIds) {
        try {
            InputStream in = Runtime.getRuntime().getClass().getResourceAsStream(filename);
            byte[] header = new byte[3];
            in.read(header);
            if (header[0] != 74 && header[1] != 73 && header[2] != 77) {
                throw new Exception();
            }
            // The next byte is the palette entry count, and the chunk adds 8 bytes of length and
            // type and 4 of CRC, so 16 entries give 8 + 48 + 4 = 60 bytes.
            if (palette == null) {
                paletteChunk = new byte[8 + in.read() * 3 + 4];
                readFully(in, paletteChunk, 0, 0);
            } else {
                // A supplied palette replaces the file's: the chunk is rebuilt with its length,
                // type and a CRC over type and data, and the file's own chunk is skipped.
                paletteChunk = new byte[8 + palette.length + 4];
                write(paletteChunk, 0, palette.length);
                paletteChunk[4] = 80;
                paletteChunk[5] = 76;
                paletteChunk[6] = 84;
                paletteChunk[7] = 69;
                System.arraycopy(palette, 0, paletteChunk, 8, palette.length);
                write(paletteChunk, 8 + palette.length, crc32(paletteChunk, 4, 8 + palette.length));
                in.skip(8 + in.read() * 3 + 4);
            }
            width = in.read();
            height = in.read();
            count = (byte) in.read();
            offsetX = new byte[count];
            offsetY = new byte[count];
            dataSizes = new short[count];
            images = new Image[count];
            int j;
            // Each frame record holds one unread byte, the x and y offsets, width and height, and,
            // for non-empty frames, a little-endian size followed by the frame data.
            for (int i = 0; i < count; ++i) {
                in.read();
                offsetX[i] = (byte) in.read();
                offsetY[i] = (byte) in.read();
                int spriteW = in.read();
                int spriteH = in.read();
                if (spriteW > 0 && spriteH > 0) {
                    dataSizes[i] = (short) (in.read() & 0xFF);
                    dataSizes[i] += (short) ((in.read() & 0xFF) << 8);
                    boolean flag = false;
                    if (spriteIds != null) {
                        for (j = 0; j < spriteIds.length; ++j) {
                            if (spriteIds[j] != i) continue;
                            flag = true;
                            break;
                        }
                    } else {
                        flag = true;
                    }
                    // Every non-empty frame is decoded even when it was not requested, so the
                    // stream moves past its data; frames not requested are then discarded.
                    images[i] = decodeFrame(in, spriteW, spriteH, palette, mirror);
                    if (!flag) {
                        images[i] = null;
                    }
                    if ((mirror & 1) != 0) {
                        // Mirroring moves the frame within the sheet box: with sheet width 32,
                        // offset 4 and frame width 10, the new offset is 32 - 4 - 10 = 18.
                        offsetX[i] = (byte) (width - offsetX[i] - spriteW);
                    }
                    if ((mirror & 2) != 0) {
                        offsetY[i] = (byte) (height - offsetY[i] - spriteH);
                    }
                }
            }
        }
        catch (Exception exception) {
        }
        System.gc();
    }
    /**
     * Writes value big-endian into four bytes, the form PNG length and CRC fields use.
     */
    private void write (byte[] array, int offset, int value) {
        array[offset++] = (byte) (value >> 24);
        array[offset++] = (byte) (value >> 16);
        array[offset++] = (byte) (value >> 8);
        array[offset] = (byte) value;
    }
    /**
     * Standard CRC-32 as PNG uses it, over bytes from n up to but not including n2; the table is
     * rebuilt on every call.
     */
    private int crc32 (byte[] array, int n, int n2) {
        long[] array2 = new long[256];
        for (int i = 0; i < 256; ++i) {
            long n3 = i;
            for (int j = 7; j >= 0; --j) {
                n3 = (n3 & 1L) == 0L ? n3 >> 1 : 0xedb88320L ^ n3 >> 1;
            }
            array2[i] = n3;
        }
        long n3 = 4294967295L;
        for (int i = n; i < n2; ++i) {
            n3 = array2[(int) ((n3 ^ array[i]) & 255L)] ^ n3 >> 8;
        }
        return (int) (n3 ^ 4294967295L);
    }
    // Builds an in-memory PNG from the palette chunk and the raw frame rows
    public final Image decodeFrame (InputStream stream, int width, int height, byte[] palette, int flags) {
        Image image = null;
        try {
            // PNG size: signature 8, header chunk 25, palette chunk, data chunk length and type 8,
            // zlib and stored-block headers 7, one filter byte plus width pixels per row, zlib
            // checksum and chunk CRC 8, end chunk 12; the transparency chunk adds 13.
            int dataOffset = 8 + 25 + paletteChunk.length + 4 + 4 + 7 + (width + 1) * height + 4 + 4 + 4 + 4 + 4;
            if ((flags & 4) == 0) {
                dataOffset += 13;
            }
            byte[] nbt = new byte[dataOffset];
            dataOffset = 0;
            nbt[dataOffset++] = -119;
            nbt[dataOffset++] = 80;
            nbt[dataOffset++] = 78;
            nbt[dataOffset++] = 71;
            nbt[dataOffset++] = 13;
            nbt[dataOffset++] = 10;
            nbt[dataOffset++] = 26;
            nbt[dataOffset++] = 10;
            write(nbt, dataOffset, 13);
            dataOffset += 4;
            int start = dataOffset;
            nbt[dataOffset++] = 73;
            nbt[dataOffset++] = 72;
            nbt[dataOffset++] = 68;
            nbt[dataOffset++] = 82;
            write(nbt, dataOffset, width);
            dataOffset += 4;
            write(nbt, dataOffset, height);
            dataOffset += 4;
            nbt[dataOffset++] = 8;
            nbt[dataOffset++] = 3;
            nbt[dataOffset++] = 0;
            nbt[dataOffset++] = 0;
            nbt[dataOffset++] = 0;
            write(nbt, dataOffset, this.crc32(nbt, start, dataOffset));
            dataOffset += 4;
            System.arraycopy(paletteChunk, 0, nbt, dataOffset, paletteChunk.length);
            dataOffset += paletteChunk.length;
            // A transparency chunk with one entry of 0 makes palette index 0 fully transparent.
            if ((flags & 4) == 0) {
                write(nbt, dataOffset, 1);
                dataOffset += 4;
                nbt[dataOffset++] = 116;
                nbt[dataOffset++] = 82;
                nbt[dataOffset++] = 78;
                nbt[dataOffset++] = 83;
                nbt[dataOffset++] = 0;
                write(nbt, dataOffset, 1088870502);
                dataOffset += 4;
            }
            int idatLen = 7 + (width + 1) * height + 4;
            write(nbt, dataOffset, idatLen);
            dataOffset += 4;
            nbt[dataOffset++] = 73;
            nbt[dataOffset++] = 68;
            nbt[dataOffset++] = 65;
            nbt[dataOffset++] = 84;
            // A zlib header followed by one final stored block. LEN and NLEN are 16-bit, so (width
            // + 1) * height must stay within 65535; a 16 by 8 frame gives LEN 136 and NLEN 65399.
            nbt[dataOffset++] = 120;
            nbt[dataOffset++] = -38;
            nbt[dataOffset++] = 1;
            int minLen = (width + 1) * height;
            nbt[dataOffset++] = (byte) (minLen & 255);
            nbt[dataOffset++] = (byte) (minLen >> 8 & 255);
            int minLenInv = 65535 - minLen;
            nbt[dataOffset++] = (byte) (minLenInv & 255);
            nbt[dataOffset++] = (byte) (minLenInv >> 8 & 255);
            readFully(stream, nbt, dataOffset, (width + 1) * height);
            int mirrorData = 0;
            // Swaps pixels within each row, skipping the leading filter byte: for width 4, column
            // 0 swaps with column 3 and column 1 with column 2.
            if ((flags & 1) != 0) {
                for (int row = 0; row < height; ++row) {
                    for (int col = 0; col < width / 2; ++col) {
                        int idx1 = dataOffset + (row * (width + 1) + (col + 1));
                        int idx2 = dataOffset + (row * (width + 1) + 1 + (width - 1) - col);
                        byte temp = nbt[idx1];
                        nbt[idx1] = nbt[idx2];
                        nbt[idx2] = temp;
                    }
                }
                mirrorData += 8;
            }
            if ((flags & 2) != 0) {
                for (int col = 0; col < width; ++col) {
                    for (int row = 0; row < height / 2; ++row) {
                        int idx1 = dataOffset + (row * (width + 1) + (col + 1));
                        int idx2 = dataOffset + ((height - 1 - row) * (width + 1) + (col + 1));
                        byte temp = nbt[idx1];
                        nbt[idx1] = nbt[idx2];
                        nbt[idx2] = temp;
                    }
                }
                mirrorData += 16;
            }
            // After the rows the resource stores four 8-byte checksum pairs, one for each mirror
            // combination. mirrorData of 0, 8, 16 or 24 picks the pair that matches the rearranged
            // data, and the two skips use up all 32 bytes.
            dataOffset += (width + 1) * height;
            stream.skip(mirrorData);
            stream.read(nbt, dataOffset, 4);
            dataOffset += 4;
            stream.read(nbt, dataOffset, 4);
            dataOffset += 4;
            stream.skip(24 - mirrorData);
            // End chunk: zero length, its type, and a fixed CRC.
            write(nbt, dataOffset, 0);
            dataOffset += 4;
            nbt[dataOffset++] = 73;
            nbt[dataOffset++] = 69;
            nbt[dataOffset++] = 78;
            nbt[dataOffset++] = 68;
            write(nbt, dataOffset, -1371381630);
            dataOffset += 4;
            // If anything fails while building or decoding, image stays null, and drawFrame then
            // skips that frame.
            image = Image.createImage(nbt, 0, nbt.length);
        }
        catch (Exception exception) {
        }
        return image;
    }
    /**
     * Anchors the frame's top-left corner at its offset from (x, y); null frames, whether not
     * requested or failed, are skipped.
     */
    public final void drawFrame (Graphics g, int spriteId, int x, int y) {
        if (images[spriteId] != null) {
            g.drawImage(images[spriteId], x + offsetX[spriteId], y + offsetY[spriteId], Graphics.TOP | Graphics.LEFT);
        }
    }
}
