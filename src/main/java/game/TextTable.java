package game;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * The text table of a map's script file: each message id holds a few lines of text.
 */
public class TextTable {

    private final Hashtable messages = new Hashtable();

    /**
     * Reads {@code short n}, then n times {@code int id, byte lineCount, lineCount x UTF line}.
     */
    void read(DataInputStream in) throws IOException {
        int count = in.readShort();
        for (int i = 0; i < count; i++) {
            int id = in.readInt();
            String[] lines = new String[in.readByte()];
            for (int j = 0; j < lines.length; j++) {
                lines[j] = in.readUTF();
            }
            messages.put(new Integer(id), lines);
        }
    }

    /**
     * The lines of message id; an id the file lacks gives no lines.
     */
    public String[] getMessages(int id) {
        String[] lines = (String[]) messages.get(new Integer(id));
        if (lines == null) {
            return new String[0];
        }
        return lines;
    }
}
