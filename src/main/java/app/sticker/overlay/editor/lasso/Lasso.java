package app.sticker.overlay.editor.lasso;

import android.graphics.PointF;
import android.util.Log;

import java.util.List;

public class Lasso {
    public float[] xs;          // Coordinates' x of the lasso
    public float[] ys;          // Coordinates' y of the lasso
    public int count;           // Number of nodes in the lasso

    public Lasso(List<PointF> lassoPoints) {
        this.count = lassoPoints.size();
        this.xs = new float[this.count];
        this.ys = new float[this.count];

        for (int i = 0; i < this.count; i++) {
            this.xs[i] = lassoPoints.get(i).x;
            this.ys[i] = lassoPoints.get(i).y;
        }
        Log.d("lasso", "lasso size:" + count);

    }

    /**
     * Test to see if the point (x, y) is within the lasso.
     * @param x X coordinate of the point.
     * @param y Y coordinate of the point.
     * @return Boolean. True if the point is within, false otherwise.
     */
    public boolean contains(float x, float y) {
        boolean inside = false;

        for(int i = 0, j = this.count - 1; i < this.count; j = i, i++) {
            if( ((this.ys[i] < y && this.ys[j] >= y)
                    || (this.ys[j] < y && this.ys[i] >= y))) {
                if (this.xs[i] + (y - this.ys[i]) / (this.ys[j] - this.ys[i]) * (this.xs[j] - this.xs[i]) < x) {
                    inside = !inside;
                }
            }
        }

        return inside;
    }


}
