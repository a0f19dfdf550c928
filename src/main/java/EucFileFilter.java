/*
 * Decides which entries a Swing file chooser lists: every folder, and any file whose lowercased
 * name ends with a registered extension, with the description as the filter's label.
 */
import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
* File chooser filter that shows folders and the files with the given extensions.
*/

final class EucFileFilter extends FileFilter
{

    private ArrayList<String> extensions = new ArrayList<String>();
    private String description = "";

    //--------------------------------------
    public void addExtension(String extension)
    {
        // The dot and lowercasing happen here so that accept can use a plain endsWith: "EUC"
        // becomes ".euc", which matches "a.Euc" but not "aeuc".
        extensions.add("." + extension.toLowerCase());
    }

    //--------------------------------------
    public void setDescription(String text)
    {
        description = text;
    }

    //--------------------------------------
    public String getDescription()
    {
        return description;
    }

    //--------------------------------------
    public boolean accept(File file)
    {
        if (file.isDirectory())
            return true;
        String name = file.getName().toLowerCase();
        for (String extension : extensions)
            if (name.endsWith(extension))
                return true;
        return false;
    }

}
