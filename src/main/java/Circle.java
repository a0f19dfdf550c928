/**
* A circle, as specified by the
* X and Y coordinates of the center and its radius.
*/

final class Circle
{
    /**
     * In the disk model, a center about 1e4 away with radius 1e4 stands in for a diameter.
     */
    public double centerX;
    public double centerY;
    public double radius;
}
