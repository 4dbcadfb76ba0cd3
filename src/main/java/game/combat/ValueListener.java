/*
 * Callback for a single int value. StatCalculator uses it to receive damage dealt.
 */
package game.combat;

public interface ValueListener {
    void onValue(int value);
}
