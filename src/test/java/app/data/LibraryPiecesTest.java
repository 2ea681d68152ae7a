/*
 * Robolectric checks for smaller library pieces. A Reed-Solomon decoder is checked against ZXing's
 * encoder on the QR and Data Matrix fields. A font loader is checked on picking the nearest weight
 * and style and on loading a real TTF from test resources. A ContentInfo wrapper is checked on
 * reading values back. A byte reader is checked on reading a big-endian unsigned int whatever the
 * buffer's own order.
 */
package app.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.ContentInfo;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import font.FontFile;
import reedsolomon.DecodeException;
import reedsolomon.GaloisField;
import typeface.TypefaceLoader;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    @Test
    public void correctErrorsRepairsCodeWordsAndRefusesTooManyErrors() throws Exception {
        GenericGF[] encoders = {GenericGF.QR_CODE_FIELD_256, GenericGF.DATA_MATRIX_FIELD_256};
        // Each GaloisField is built from the same primitive polynomial, size and generator base as
        // the ZXing field at the same index (0x011D with base 0, 0x012D with base 1), so encoder
        // and decoder agree.
        GaloisField[] fields = {new GaloisField(0x011D, 256, 0), new GaloisField(0x012D, 256, 1)};
        for (int f = 0; f < 2; f++) {
            // 20 code words: the first 10 hold data and encode fills the last 10 with check words,
            // so up to 10 / 2 = 5 wrong words can be repaired.
            int[] words = new int[20];
            for (int i = 0; i < 10; i++) {
                words[i] = 17 * i; // a leading zero word
            }
            new ReedSolomonEncoder(encoders[f]).encode(words, 10);
            int[] received = words.clone();
            // Three words are corrupted, one of them a check word, which stays within the 5 that
            // can be repaired, so decoding must restore the original array in place.
            received[3] ^= 0x55;
            received[11] ^= 1;
            received[19] ^= 0xFF;
            TaggedWrapper decoder = new TaggedWrapper(9, fields[f]);
            decoder.correctErrors(received, 10);
            assertArrayEquals(words, received);

            // received is equal to words again at this point, so positions 1, 4, 7, 10, 13, 16 and
            // 19 give exactly 7 errors, more than 5, and a DecodeException is required.
            for (int i = 1; i < 20; i += 3) {
                received[i] ^= 0x3C;
            }
            try {
                decoder.correctErrors(received, 10);
                fail();
            } catch (DecodeException expected) {
            }
        }
    }

    static FontFile font(File file, int weight, boolean italic) {
        FontFile font = new FontFile();
        font.uri = Uri.fromFile(file);
        font.weight = weight;
        font.italic = italic;
        return font;
    }

    @Test
    public void nearestFontFileIsPickedAndLoaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File copy = new File(context.getFilesDir(), "copy.ttf");
        // The font is copied out of the test resources into the files directory, so only the bold
        // entry points at a file that exists.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("fonts/Arvo-Bold.ttf")) {
            Files.copy(in, copy.toPath());
        }
        File missing = new File(context.getFilesDir(), "missing.ttf");
        FontFile regular = font(missing, 400, false);
        FontFile boldItalic = font(missing, 700, true);
        FontFile bold = font(copy, 700, false);
        FontFile[] files = {regular, boldItalic, bold};
        TaggedWrapper loader = TypefaceLoader.impl;

        // The entries differ only in weight and italic, so the pick for BOLD must be the upright
        // 700 entry and the pick for BOLD_ITALIC the italic one, even though that one's file is
        // missing.
        assertSame(bold, loader.selectBest(Typeface.BOLD, files));
        assertSame(boldItalic, loader.selectBest(Typeface.BOLD_ITALIC, files));
        assertNotNull(loader.createFromProvider(context, files, Typeface.BOLD));
        // Loading must leave nothing behind in the cache directory.
        assertEquals(0, context.getCacheDir().list().length);
        // For NORMAL the only 400-weight entry points at a file that was never written, so no
        // typeface is expected; an empty array also gives null.
        assertNull(loader.createFromProvider(context, files, Typeface.NORMAL));
        assertNull(loader.createFromProvider(context, new FontFile[0], Typeface.BOLD));
    }

    @Test
    public void contentInfoIsReadBack() {
        ClipData clip = ClipData.newPlainText("label", "text");
        ContentInfo info = new ContentInfo.Builder(clip, ContentInfo.SOURCE_CLIPBOARD)
                .setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT).build();
        // Every getter must read back from the wrapped ContentInfo, and toString must match the
        // wrapped object's own.
        TaggedWrapper wrapper = new TaggedWrapper(info);
        assertSame(clip, wrapper.getClip());
        assertEquals(ContentInfo.SOURCE_CLIPBOARD, wrapper.getSource());
        assertEquals(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, wrapper.getFlags());
        assertSame(info, wrapper.getWrapped());
        assertEquals(info.toString(), wrapper.toString());
    }

    @Test
    public void readsABigEndianUnsignedIntAfterSkipping() {
        ByteBuffer buffer = ByteBuffer.wrap(new byte[]{9, 9, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE});
        // The buffer is set to little-endian, but the reader must still read big-endian: after
        // skipping the two 9s, bytes FF FF FF FE give 0xFFFFFFFE, whereas little-endian would give
        // 0xFEFFFFFF.
        TaggedWrapper reader = new TaggedWrapper(buffer.order(ByteOrder.LITTLE_ENDIAN));
        reader.skip(2);
        // The value comes back as a long, so 0xFFFFFFFE is 4294967294 rather than the negative int
        // -2.
        assertEquals(0xFFFFFFFEL, reader.readUnsignedInt());
    }
}
