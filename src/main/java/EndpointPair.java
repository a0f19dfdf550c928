/**
* A pair of points, such as the two ends of a geodesic.
*/

final class EndpointPair
{
    public double x1;
    public double y1;
    public double x2;
    public double y2;
}
