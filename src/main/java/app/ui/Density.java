/*
 * Converts dp to pixels using a shared, mutable density factor.
 */
package app.ui;

public class Density {

    public static float density = 1.0f;

    public static int dpToPx(float dp) {
        return (int) (dp * density + 0.5F);
    }

}
