import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

/**
* Prints the drawing on one page: the print dialog, then the page through PagePrinter.
* The printer itself is the system's print service.
*/

final class PrintPage
{

    //--------------------------------------
    public PrintPage(Renderer renderer)
    {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(new PagePrinter(renderer.image));
        try
        {
            if (job.printDialog())
                job.print();
        }
        catch (PrinterException ex)
        {
            JOptionPane.showMessageDialog(null,
                "Printer Exception: " + ex.getMessage(),
                "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

}
