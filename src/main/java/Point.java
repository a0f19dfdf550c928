/**
* Two dimensional point.
*/

final class Point
{
    /**
     * Plain mutable coordinates; nearerIntersection returns a new Point on each call.
     */
    public double x;
    public double y;
}
