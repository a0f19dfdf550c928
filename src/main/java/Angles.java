/**
* A data structure to store the start and end angle of a geodesic.
*/

final class Angles
{
    /**
     * Radians from arcAngles. One angle may exceed 2π by a full turn so that the two are at most π
     * apart.
     */
    public double startAngle;
    public double endAngle;
}
