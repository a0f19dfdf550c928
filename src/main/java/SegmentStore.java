/**
* The point store: 200 slots of points, in Poincare disk coordinates in both models.
* A slot whose kind is 0 is empty.
*/

final class SegmentStore
{
    /**
     * count is the number of points in use, free the number of empty slots.
     */
    public int count;
    public int free;

    // coordinates in the disk
    public double [] xs = new double[200];
    public double [] ys = new double[200];
    // 0 empty, 1 free point, 2 point on an object, 3 point computed from others
    public int [] kinds = new int[200];
    public boolean [] visible = new boolean[200];
    // the step that made the point, or -1
    public int [] parentA = new int[200];
    // references kept for the file format
    public int [] refA = new int[200];
    public int [] refB = new int[200];
    public int [] refC = new int[200];
    public int [] refD = new int[200];
    public int [] refE = new int[200];
    public String [] names = new String[200];
    public boolean [] labelled = new boolean[200];
    // the place of a point on its object: an angle on the object's circle, or the
    // fraction of the way along a geodesic piece
    public double [] angles = new double[200];

    //---------------------------------------
    public SegmentStore()
    {
        clear();
    }

    //---------------------------------------
    public void clear()
    {
        count = 0;
        free = 200;
        for (int i=0; i<200; i++)
        {
            xs[i] = 0.0;
            ys[i] = 0.0;
            kinds[i] = 0;
            visible[i] = false;
            parentA[i] = -1;
            refA[i] = -1;
            refB[i] = -1;
            refC[i] = -1;
            refD[i] = -1;
            refE[i] = -1;
            names[i] = "";
            labelled[i] = false;
            angles[i] = 0.0;
        }
    }
}
