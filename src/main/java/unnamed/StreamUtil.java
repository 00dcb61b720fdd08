package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** Reads the big-endian ints and byte blocks of the map files. */
public final class StreamUtil
{
    public static int readInt(InputStream in) throws IOException
    {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int b = in.read();
            // A short stream throws instead of returning a part-built value.
            if (b < 0)
                throw new IOException("end of stream");
            // Big-endian: bytes 0, 0, 1, 2 give 258.
            value = value << 8 | b;
        }
        return value;
    }

    /** Fills length bytes from offset, reading as often as the stream needs. */
    public static void readFully(InputStream in, byte[] buffer, int offset, int length) throws IOException
    {
        while (length > 0) {
            // read may fill fewer bytes than asked, so the loop goes on until length is used up.
            int n = in.read(buffer, offset, length);
            if (n < 0)
                throw new IOException("end of stream");
            offset += n;
            length -= n;
        }
    }
}
