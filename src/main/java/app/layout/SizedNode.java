/*
 * Abstract node with a fixed width and height set at construction; subclasses implement apply with
 * an RxPermissions requester.
 */
package app.layout;

import com.tbruyelle.rxpermissions2.RxPermissions;

public abstract class SizedNode
{
    public final int width;
    public final int height;

    public SizedNode(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public abstract void apply(RxPermissions requester);
}
