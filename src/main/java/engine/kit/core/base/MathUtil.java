package engine.kit.core.base;

import java.util.Random;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Static helpers: random numbers, digit split, Vector and row helpers, and the record stores.
 * Each record store holds one byte array, kept as record 1.
 */
public final class MathUtil {
    private static final Random RANDOM = new Random();

    private MathUtil() {
    }

    /**
     * A random number in 0..n-1.
     */
    public static int random(int n) {
        return RANDOM.nextInt(n);
    }

    public static int randomBelow(int n) { return random(n); }

    /**
     * A random number in lo..hi-1 (the upper bound is exclusive); lo when the range is empty.
     */
    public static int randomRange(int lo, int hi) {
        if (hi <= lo) {
            return lo;
        }
        return lo + RANDOM.nextInt(hi - lo);
    }

    public static int random(int lo, int hi) { return randomRange(lo, hi); }

    public static int randomInRange(int lo, int hi) { return randomRange(lo, hi); }

    public static int randomBetween(int lo, int hi) { return randomRange(lo, hi); }

    public static int randomTo(int lo, int hi) { return randomRange(lo, hi); }

    /**
     * The decimal digits of v (v >= 0), least significant first: 305 gives {5, 0, 3}, 0 gives {0}.
     */
    public static int[] toDigits(int v) {
        int count = 1;
        for (int rest = v / 10; rest != 0; rest /= 10) {
            count++;
        }
        int[] digits = new int[count];
        for (int i = 0; i < count; i++) {
            digits[i] = v % 10;
            v /= 10;
        }
        return digits;
    }

    public static int[] toSlots(int v) { return toDigits(v); }

    /**
     * Adds x as an Integer unless the vector already holds it.
     */
    public static void addIfAbsent(Vector v, int x) {
        Integer value = new Integer(x);
        if (!v.contains(value)) {
            v.addElement(value);
        }
    }

    public static void addAction(Vector v, int x) { addIfAbsent(v, x); }

    /**
     * The values of a Vector of Integers, in order.
     */
    public static int[] toIntArray(Vector ofInteger) {
        int[] a = new int[ofInteger.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = ((Integer) ofInteger.elementAt(i)).intValue();
        }
        return a;
    }

    public static void fill(int[] a, int v) {
        for (int i = 0; i < a.length; i++) {
            a[i] = v;
        }
    }

    /**
     * Sorts the rows by column col, ascending or descending. The sort is stable, so rows with
     * equal keys keep their order (no flicker between actors on the same line).
     */
    public static void sortRows(int[][] rows, int col, boolean asc) {
        for (int i = 1; i < rows.length; i++) {
            int[] row = rows[i];
            int j = i - 1;
            while (j >= 0 && (asc ? rows[j][col] > row[col] : rows[j][col] < row[col])) {
                rows[j + 1] = rows[j];
                j--;
            }
            rows[j + 1] = row;
        }
    }

    /**
     * The bytes kept in the record store, or null when the store (or its record) does not exist.
     */
    public static byte[] readRecord(String store) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(store, false);
            return rs.getRecord(1);
        } catch (RecordStoreException e) {
            return null;
        } finally {
            close(rs);
        }
    }

    public static byte[] loadRecord(String store) { return readRecord(store); }

    /**
     * Replaces the bytes kept in the record store, creating the store when needed.
     */
    public static void writeRecord(String store, byte[] b) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(store, true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(b, 0, b.length);
            } else {
                rs.setRecord(1, b, 0, b.length);
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } finally {
            close(rs);
        }
    }

    public static void saveRecord(String store, byte[] b) { writeRecord(store, b); }

    private static void close(RecordStore rs) {
        if (rs != null) {
            try {
                rs.closeRecordStore();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        }
    }
}
