/*
 * Turns streams and readers into whole Strings or byte arrays and closes what it reads. Character
 * reads decode with UTF-8 unless a Charset is given, and their I/O failures are thrown on as the
 * original IOException, unchecked, through rethrow. Byte reads instead report a failure as null,
 * and closeIO is the shared closing step that tolerates nulls.
 */
package com.velrorio.http.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;

public class IOUtils {

    /**
     * Default charset for the one-argument inputStream2String.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String inputStream2String(InputStream is) {
        return readFully(new InputStreamReader(is, UTF_8));
    }

    public static String inputStream2String(InputStream in, Charset charset) {
        return readFully(new InputStreamReader(in, charset));
    }

    /**
     * Reads to end of stream in 1024-char chunks. The reader is closed in the finally block even
     * when a read throws, so callers need not close it.
     */
    public static String readFully(Reader reader) {
        try {
            String result;
            try {
                StringWriter writer = new StringWriter();
                char[] buffer = new char[1024];
                int count;
                while ((count = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, count);
                }

                result = writer.toString();
            } finally {
                reader.close();
            }

            return result;
        } catch (IOException e) {
            // rethrow the checked exception unchanged without declaring it
            throw rethrow(e);
        }
    }

    /**
     * Returns null for null input, and also when a read fails, because bytes is then never
     * assigned. All three streams are closed in either case.
     */
    public static final byte[] input2byte(InputStream inStream) {
        if (inStream == null) {
            return null;
        } else {
            byte[] bytes = null;
            BufferedInputStream in = new BufferedInputStream(inStream);
            ByteArrayOutputStream swapStream = new ByteArrayOutputStream();

            try {
                int ch;
                // Reads one byte at a time, and the BufferedInputStream keeps each read from going
                // straight to the underlying stream.
                while ((ch = in.read()) != -1) {
                    swapStream.write(ch);
                }

                bytes = swapStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeIO(inStream, in, swapStream);
            }

            return bytes;
        }
    }

    /**
     * A null array and null entries are skipped. An IOException from a close is wrapped in a
     * RuntimeException, which leaves the loop, so later closeables are not closed.
     */
    public static void closeIO(Closeable... closeables) {
        if (closeables != null && closeables.length > 0) {
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    try {
                        closeable.close();
                    } catch (IOException e) {
                        throw new RuntimeException(IOUtils.class.getClass().getName(), e);
                    }
                }
            }

        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
