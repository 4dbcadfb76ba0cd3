package engine.kit.core.base;

/**
 * A bounded counter: a value and its maximum. add stops at the maximum; setValue and subtract do
 * not clamp, so the value may go below 0 (callers test for <= 0).
 */
public class ValueBuffer {
    private int value;
    private int max;

    public int getValue() {
        return value;
    }

    public int getCurrent() { return getValue(); }

    public void setValue(int value) {
        this.value = value;
    }

    public void setCurrent(int value) { setValue(value); }

    public int getMax() {
        return max;
    }

    public int getLimit() { return getMax(); }

    public void setMax(int max) {
        this.max = max;
    }

    public void setLimit(int max) { setMax(max); }

    public void add(int n) {
        value = Math.min(value + n, max);
    }

    public void increase(int n) { add(n); }

    public void subtract(int n) {
        value -= n;
    }

    public void decrease(int n) { subtract(n); }

    /**
     * Sets the value to the maximum.
     */
    public void refill() {
        value = max;
    }

    public void reset() { refill(); }

    /**
     * True when the value is at the maximum (full).
     */
    public boolean isReady() {
        return value >= max;
    }

    public boolean isFull() { return isReady(); }
}
