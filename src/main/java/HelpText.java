import java.awt.Color;

/**
* The construction steps of a drawing, 200 slots kept as a linked list in the order they
* were made. A slot whose kind is 0 is empty.
*/

final class HelpText
{
    public int head;
    public int count;

    // the points or steps a step is made from, by its kind
    public int [] startA = new int[200];
    public int [] startB = new int[200];
    public int [] kind = new int[200];
    public int [] next = new int[200];
    // the ends of a geodesic piece, or the center of a circle, in the disk
    public double [] x1 = new double[200];
    public double [] y1 = new double[200];
    public double [] x2 = new double[200];
    public double [] y2 = new double[200];
    // the Euclidean radius of a circle, or the length or angle typed for the step
    public double [] radius = new double[200];
    public boolean [] hidden = new boolean[200];
    // the third point of a bisected angle, else -1
    public int [] thirdPoint = new int[200];
    // chosen color, or null for the default
    public Color [] colors = new Color[200];
    // picked while a construction is under way
    public boolean [] marked = new boolean[200];
    // the script panel's line for each step, rebuilt with the step
    public String [] lines = new String[200];

    //---------------------------------------
    public HelpText()
    {
        clear();
    }

    //---------------------------------------
    public void clear()
    {
        head = -1;
        count = 0;
        for (int i=0; i<200; i++)
        {
            startA[i] = -1;
            startB[i] = -1;
            kind[i] = 0;
            next[i] = -1;
            x1[i] = 0.0;
            y1[i] = 0.0;
            x2[i] = 0.0;
            y2[i] = 0.0;
            radius[i] = 0.0;
            hidden[i] = false;
            thirdPoint[i] = -1;
            colors[i] = null;
            marked[i] = false;
            lines[i] = "";
        }
    }

    //---------------------------------------
    public String getText()
    {
        // one line a step, in the order the steps were made
        StringBuilder text = new StringBuilder();
        for (int i = head; i != -1; i = next[i])
            text.append(lines[i]).append('\n');
        return text.toString();
    }
}
