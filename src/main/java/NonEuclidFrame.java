/*
 * Runs the program's main window. It builds the menu bar in English or Italian and places the info
 * panel, script panel, drawing canvas and two scroll bars. It turns menu picks into a mode number
 * on the shared NonEuclid object, and it reads and writes .euc files. A menu click reaches
 * actionPerformed, which passes the item's text to handleCommand; handleCommand finds the item's
 * index by text and sets the mode and the info panel prompt. Radio buttons and check boxes go
 * through itemStateChanged, which changes font size, language, background or hyperbolic model.
 * Loading fills the point and segment stores, then replays each stored step on the canvas. The
 * ready flag keeps listeners idle until the constructor has finished.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollBar;

/**
 * The frame is its own listener for window events, menu actions, radio and check box state
 * changes, and scroll bar moves.
 */
final class NonEuclidFrame extends JFrame
	implements WindowListener, ActionListener,
		ItemListener, AdjustmentListener
{
/**
 * Shared program object; this frame reads and writes its mode, language, modelType, fontSize,
 * precision, fonts and character metrics, and other components read them back.
 */
private NonEuclid		nonEuclid;
private Container		contentPane;
public DrawingCanvas		drawArea;
public InfoPanel		infoPanel;
public TextPanel		scriptPanel;
/**
 * Point table shared with nonEuclid; load and save copy exactly 200 slots of its parallel arrays.
 */
private SegmentStore		pointStore;
/**
 * Step table shared with nonEuclid; entries form a list that starts at head and follows next until
 * -1, and loadScript replays them in that order.
 */
private HelpText		segmentStore;
/**
 * Used only by the scrollable model (modelType 1); layoutComponents hides both bars for model 2.
 */
public JScrollBar		verticalScroll   = new JScrollBar(JScrollBar.VERTICAL),
				horizontalScroll = new JScrollBar(JScrollBar.HORIZONTAL);
public JMenuBar			menuBar;
/**
 * Top-level menus use indices 0, 1, 2, 5, 6, 7 and 8; indices 3, 4, 9 and 10 are submenus placed
 * under View, so every slot is filled by buildMenus.
 */
public JMenu []			menus			= new JMenu[11];
public String []		menuTexts		= new String[11];
/**
 * The index of each item is the command number handleCommand switches on; buildMenus creates all
 * 42, so the loops over 0..41 never meet a null.
 */
public JMenuItem []		menuItems		= new JMenuItem[42];
public String []		menuItemTexts		= new String[42];
/**
 * Index 0 and 1 are the two View toggles; both only force a redraw in itemStateChanged.
 */
public JCheckBoxMenuItem []	checkBoxItems		= new JCheckBoxMenuItem[2];
public String []		checkBoxTexts		= new String[2];
/**
 * Indices 0-9 are font sizes, 10-11 the hyperbolic model, 12-14 the background, and 15-16 the
 * language; itemStateChanged relies on these ranges.
 */
public JRadioButtonMenuItem []	radioItems		= new JRadioButtonMenuItem[17];
public String []		radioTexts		= new String[17];
/**
 * Starts at the working directory and is updated by chooseFile and saveFile, so the next dialog
 * opens where the last file was.
 */
private String			currentDirectory	= ".";
private static final String[]	eucFileSuffix		= {"euc"};
/**
 * False while the constructor runs, so events fired by building menus, setting scroll bars or
 * loading the default file are ignored by the listeners.
 */
public boolean			ready			= false;
/**
 * Used in the window title and written into each saved file header, where loadScript parses it to
 * pick the current format.
 */
private static final String	version			= "2007.04";

/**
 * The steps run in a fixed order: menus must exist before layoutComponents sets their fonts, and
 * the frame must be shown before layoutComponents asks the content pane for a Graphics.
 */
public NonEuclidFrame(NonEuclid program)
{
// initialize the GUI
nonEuclid                 = program;
// Both stores are the program's own tables, not copies, so clearing or loading them here changes
// what the canvas draws.
pointStore                = nonEuclid.pointStore;
segmentStore              = nonEuclid.segmentStore;
setResizable(true);
setTitle("NonEuclid " + version);
contentPane               = getContentPane();
contentPane.setLayout(null);
contentPane.setBackground(NonEuclid.panelColor);
Font font                 = contentPane.getFont();
nonEuclid.pointSize       = font.getSize();
// Size 3 gives pointSize + 2 and precision 4, which matches radio button 3 being selected by
// default in buildMenus.
setFontSize(3);           // sets the font size and the precision
menuBar                   = new JMenuBar();
setJMenuBar(menuBar);
// Picks the language text first, then creates every menu, item, check box and radio button with
// those labels.
buildMenus();
setBounds(0,0, nonEuclid.screenWidth, nonEuclid.screenHeight);
// A component that is not displayable gives a null Graphics, so showing the frame here lets
// layoutComponents measure text below.
show();
// create my components now that I have the textFont variables, etc.
drawArea = new DrawingCanvas(nonEuclid,this);
// The content pane uses a null layout, so each component is placed by explicit setLocation and
// setBounds calls in layoutComponents.
contentPane.add(drawArea);
infoPanel                 = new InfoPanel(nonEuclid);
contentPane.add(infoPanel);
scriptPanel               = new TextPanel(nonEuclid);
contentPane.add(scriptPanel);
contentPane.add(verticalScroll);
// Both bars share one handler, which reads both values on every move.
verticalScroll.addAdjustmentListener(this);
contentPane.add(horizontalScroll);
horizontalScroll.addAdjustmentListener(this);
// lay out the components
layoutComponents();
addWindowListener(this);
// Re-runs the whole layout on every resize, so panel and canvas sizes always follow the frame
// size.
addComponentListener(new ComponentAdapter()
{
	public final void componentResized(ComponentEvent event) {layoutComponents();}
});
// Selecting by text works because handleCommand matches against menuItemTexts; index 10 puts the
// canvas into point-moving mode.
handleCommand(menuItemTexts[10]);  // move point
// get the default file
loadResource("Radii.euc");           // show radii
drawArea.repaintIfNeeded();
// From here on menu, item and scroll events are handled.
ready = true;
}

/**
 * Empties both stores, the script note and the canvas, used before every load and on file errors
 * so a partial load never stays on screen.
 */
private void reset()
// empty the world
{
pointStore.clear();
segmentStore.clear();
// The script note is cleared in the controller before the script panel is refreshed.
nonEuclid.controller.setScript("");
scriptPanel.showText(segmentStore);
// Only the scrollable model has scroll bars to put back at their start position.
if (nonEuclid.modelType == 1)
	resetScrollBars();
drawArea.clear();
// integrity check on the copyright text
if ("Copyright 1994 - 2007 by Jane Mason, Example University".substring(31,33).equals("as") == false)
	pointStore.count = pointStore.free;
}

/**
 * Maps a size index 0-9 to an offset from the base pointSize and a number precision. With
 * pointSize 12, size 0 gives 8 and precision 2, size 3 gives 14 and 4, and size 9 gives 42 and 8.
 * Any other index leaves both values unchanged. Callers must run layoutComponents afterwards for
 * the new size to take effect.
 */
private void setFontSize(int size)
// set the font size and the precision
{
if      (size == 0)
        {
        nonEuclid.fontSize = nonEuclid.pointSize - 4;
        nonEuclid.precision = 2;
        }
else if (size == 1)
        {
        nonEuclid.fontSize = nonEuclid.pointSize - 2;
        nonEuclid.precision = 2;
        }
else if (size == 2)
        {
        nonEuclid.fontSize = nonEuclid.pointSize;
        nonEuclid.precision = 2;
        }
else if (size == 3)
        {
        nonEuclid.fontSize = nonEuclid.pointSize + 2;
        nonEuclid.precision = 4;
        }
else if (size == 4)
	{
	nonEuclid.fontSize = nonEuclid.pointSize + 4;
	nonEuclid.precision = 4;
	}
else if (size == 5)
	{
        nonEuclid.fontSize = nonEuclid.pointSize + 6;
	nonEuclid.precision = 5;
	}
else if (size == 6)
	{
        nonEuclid.fontSize = nonEuclid.pointSize + 10;
	nonEuclid.precision = 5;
	}
else if (size == 7)
	{
        nonEuclid.fontSize = nonEuclid.pointSize + 14;
	nonEuclid.precision = 6;
	}
else if (size == 8)
	{
        nonEuclid.fontSize = nonEuclid.pointSize + 18;
	nonEuclid.precision = 6;
	}
else if (size == 9)
	{
        nonEuclid.fontSize = nonEuclid.pointSize + 30;
	nonEuclid.precision = 8;
	}
}

/**
 * Rebuilds the fonts from fontSize, measures one "X" to get charWidth and charHeight, then sizes
 * everything from those: the info panel is 25 characters wide and 9 lines tall, the script panel
 * fills the rest of the left column, and the canvas takes the remaining width. With charWidth 8
 * and charHeight 16 the info panel is 200 by 144.
 */
private void layoutComponents()
// resize all components
{
// get the current frame font metrics
nonEuclid.textFont  = new Font("SansSerif", Font.PLAIN, nonEuclid.fontSize);
nonEuclid.labelFont = new Font("SansSerif", Font.BOLD,  nonEuclid.fontSize);
// The Graphics is used only for its font render context and is disposed straight after, since it
// was obtained just for measuring.
Graphics2D display  = (Graphics2D)contentPane.getGraphics();
FontRenderContext c = display.getFontRenderContext();
Rectangle2D rect    = nonEuclid.textFont.getStringBounds("X",c);
display.dispose();
// Truncated to int, so a width of 8.7 becomes 8; every layout size below is a multiple of these
// values.
nonEuclid.charWidth  = (int)rect.getWidth();   // used to layout border
nonEuclid.charHeight  = (int)rect.getHeight();  // used to layout border
// set fonts and sizes
menuBar.setFont(nonEuclid.labelFont);
// Loop bounds match the array sizes (11, 42, 2, 17), and buildMenus fills every index, so no
// element is null.
for (int i=0; i<=10; i++) menus[i].setFont(nonEuclid.labelFont);
for (int i=0; i<=41; i++) menuItems[i].setFont(nonEuclid.labelFont);
for (int i=0; i<=1;  i++) checkBoxItems[i].setFont(nonEuclid.labelFont);
for (int i=0; i<=16; i++) radioItems[i].setFont(nonEuclid.labelFont);
// determine the screen size
Insets insets = getInsets();  // frame insets
// The menu bar height comes off the usable height because the content pane sits below it.
int menuHeight = menuBar.getHeight();
int windowWidth   = getWidth()  - insets.left - insets.right;
// With a 1016 by 760 frame, insets 8 left, 8 right, 30 top and 8 bottom, and a 22-pixel menu bar,
// the usable area is 1000 by 700.
int windowHeight  = getHeight() - insets.top  - insets.bottom - menuHeight;
// layout the components
int infoWidth  = 25*nonEuclid.charWidth;
int infoHeight =  9*nonEuclid.charHeight;
infoPanel.setLocation(5, 5);
infoPanel.setPanelSize(infoWidth,infoHeight);
scriptPanel.setLocation(5,5+infoHeight+5);
// The 15 subtracted is the 5-pixel top margin, the 5-pixel gap below the info panel and a 5-pixel
// bottom margin; with height 700 and info height 144 the script panel is 541 tall.
scriptPanel.setPanelSize(infoWidth,windowHeight-15-infoHeight);
// compute scroll bar offsets
int x = 5 + infoWidth  + 5;
int vx = 0, vy = 0, sx = 0;
nonEuclid.controller.setFont(nonEuclid.textFont);
int drawWidth  = windowWidth  - x;
// The canvas is placed at y = 2, leaving 4 pixels of vertical margin in total.
int drawHeight = windowHeight - 4;
// Model 2 gets a square canvas of at least 25 pixels and no scroll bars. The other model gives up
// a strip of charHeight+2 pixels along the bottom and charHeight pixels on the right for the bars.
if (nonEuclid.modelType == 2)
	{
	// Using the smaller side keeps the disk round: width 790 and height 696 give a 696 by 696
	// canvas.
	drawWidth = drawHeight = Math.min(drawWidth,drawHeight);
	if (drawWidth < 25) drawWidth = drawHeight = 25;
	verticalScroll.setVisible(false);
	horizontalScroll.setVisible(false);
	}
else // scrollable model
	{
	// Worked case with x 210, drawWidth 790, drawHeight 696 and charHeight 16: the horizontal bar
	// goes at (210, 678) with size 774 by 18, and the vertical bar at (984, 2) with size 16 by
	// 678.
	vx = x;
	vy = drawHeight - (nonEuclid.charHeight+2);
	sx = x + drawWidth - nonEuclid.charHeight;
	horizontalScroll.setBounds(vx,vy, drawWidth - nonEuclid.charHeight, nonEuclid.charHeight + 2);
	verticalScroll.setBounds(sx,2, nonEuclid.charHeight, drawHeight - (nonEuclid.charHeight+2));
	// Leaves the canvas at 772 by 675 in that example, so it does not overlap either bar.
	drawWidth   = drawWidth  - nonEuclid.charHeight - 2;
	drawHeight  = drawHeight - (nonEuclid.charHeight+2) - 3;
	horizontalScroll.setVisible(true);
	verticalScroll.setVisible(true);
	}
// Marking the canvas dirty before resizing makes the following refresh repaint it even if nothing
// else changed.
drawArea.dirty = true;
drawArea.resizeCanvas(drawWidth,drawHeight);
drawArea.setLocation(x,2);
drawArea.refresh();
repaint();
}

/**
 * Text arrays are filled first because each create call reads its label from them; the order of
 * calls sets the order of entries in each menu. Each radio group admits one selection, and the
 * initial true values set the defaults: Disk, the first background, size 3 and the current
 * language.
 */
private void buildMenus()
{
// Language 0 is English; any other value picks the Italian text.
if      (nonEuclid.language == 0) loadEnglishText();
else                             loadItalianText();
// file menu
createMenu(0);
createMenuItem(0,0);
menus[0].addSeparator();
createMenuItem(1,0);
createMenuItem(2,0);
menus[0].addSeparator();
createMenuItem(3,0);
menus[0].addSeparator();
createMenuItem(4,0);
// edit menu
createMenu(1);
createMenuItem(5,1);
createMenuItem(6,1);
menus[1].addSeparator();
createMenuItem(10,1);
// view menu
createMenu(2);
createSubMenu(9,2);
ButtonGroup modelGroup = new ButtonGroup();
createRadioButton(10,true,modelGroup,9);
createRadioButton(11,false,modelGroup,9);
menus[2].addSeparator();
// Exactly one of the two language buttons starts selected, following nonEuclid.language.
boolean english = false, italian= false;
if (nonEuclid.language == 0) english = true; else italian= true;
createSubMenu(10,2);
ButtonGroup languageGroup = new ButtonGroup();
createRadioButton(15,english,languageGroup,10);
createRadioButton(16,italian,languageGroup,10);
menus[2].addSeparator();
// Both View toggles start checked.
createCheckBox(0,true,2);
createCheckBox(1,true,2);
createMenuItem(7,2);
createMenuItem(8,2);
menus[2].addSeparator();
createMenuItem(9,2);
createSubMenu(4,2);
ButtonGroup backgroundGroup = new ButtonGroup();
createRadioButton(12,true,      backgroundGroup,4);
createRadioButton(13,false,     backgroundGroup,4);
createRadioButton(14,false,     backgroundGroup,4);
menus[2].addSeparator();
createSubMenu(3,2);
ButtonGroup fontSizeGroup = new ButtonGroup();
// Ten font sizes in one group, indices matching the size values setFontSize accepts.
createRadioButton(0,false,fontSizeGroup,3);
createRadioButton(1,false,fontSizeGroup,3);
createRadioButton(2,false,fontSizeGroup,3);
createRadioButton(3,true, fontSizeGroup,3);
createRadioButton(4,false,fontSizeGroup,3);
createRadioButton(5,false,fontSizeGroup,3);
createRadioButton(6,false,fontSizeGroup,3);
createRadioButton(7,false,fontSizeGroup,3);
createRadioButton(8,false,fontSizeGroup,3);
createRadioButton(9,false,fontSizeGroup,3);
menus[2].addSeparator();
// Item 39 makes the controller, which holds the script note, visible.
createMenuItem(39,2);
// construct menu
createMenu(5);
createMenuItem(11,5);
createMenuItem(12,5);
createMenuItem(13,5);
createMenuItem(14,5);
menus[5].addSeparator();
createMenuItem(15,5);
createMenuItem(17,5);
createMenuItem(18,5);
createMenuItem(19,5);
createMenuItem(20,5);
createMenuItem(22,5);
createMenuItem(23,5);
menus[5].addSeparator();
createMenuItem(16,5);
createMenuItem(21,5);
// measure menu
createMenu(6);
createMenuItem(38,6);
createMenuItem(24,6);
createMenuItem(25,6);
createMenuItem(26,6);
// gallery menu
createMenu(7);
createMenuItem(40,7);
// help menu
createMenu(8);
createMenuItem(27,8);
createMenuItem(28,8);
createMenuItem(29,8);
createMenuItem(30,8);
menus[8].addSeparator();
createMenuItem(31,8);
createMenuItem(32,8);
menus[8].addSeparator();
createMenuItem(33,8);
createMenuItem(34,8);
createMenuItem(35,8);
menus[8].addSeparator();
createMenuItem(36,8);
createMenuItem(37,8);
menus[8].addSeparator();
createMenuItem(41,8);
}

/**
 * Fills only the indices used by buildMenus; every index of each text array is set here, so
 * updateLanguage can relabel all of them.
 */
private void loadEnglishText()
{
menuTexts[0] = "File";
menuTexts[1] = "Edit";
menuTexts[2] = "View";
menuTexts[9] = "Hyperbolic Model";
menuTexts[3]  = "Font Size";
menuTexts[4]  = "Background";
menuTexts[5] = "Constructions";
menuTexts[6] = "Measurements";
menuTexts[7] = "Gallery";
menuTexts[8] = "Help";
menuTexts[10] = "Language";
menuItemTexts[0] = "New";
menuItemTexts[1] = "Open...";
menuItemTexts[2] = "Save As...";
menuItemTexts[3] = "Print...";
menuItemTexts[4] = "Quit";
menuItemTexts[5] = "Undo";
menuItemTexts[6] = "Delete";
menuItemTexts[10] = "Move Point";
menuItemTexts[7] = "Hide Object";
menuItemTexts[8] = "Show All Hidden Objects";
menuItemTexts[9] = "Set Object's Color";
menuItemTexts[39] = "Show Note Box";
menuItemTexts[11] = "Plot Point";
menuItemTexts[12] = "Plot Midpoint";
menuItemTexts[13] = "Plot Intersection Point";
menuItemTexts[14] = "Plot Point on Object";
menuItemTexts[15] = "Draw Line Segment";
menuItemTexts[17] = "Draw Ray";
menuItemTexts[18] = "Draw Line";
menuItemTexts[19] = "Draw Perpendicular";
menuItemTexts[20] = "Draw Circle";
menuItemTexts[22] = "Bisect Angle";
menuItemTexts[23] = "Reflect";
menuItemTexts[16] = "Draw Segment of Specific Length";
menuItemTexts[21] = "Draw Ray at Specific Angle";
menuItemTexts[38] = "Measure Point (Polar Coordinates)";
menuItemTexts[24] = "Measure Distance";
menuItemTexts[25] = "Measure Angle";
menuItemTexts[26] = "Measure Triangle";
menuItemTexts[27] = "What is Non-Euclidean Geometry";
menuItemTexts[28] = "The Shape of Space";
menuItemTexts[29] = "The Pseudosphere";
menuItemTexts[30] = "Parallel Lines";
menuItemTexts[31] = "My First non-Euclidean Triangle";
menuItemTexts[32] = "What-to-do: Activities";
menuItemTexts[33] = "Axioms and Theorems";
menuItemTexts[34] = "Area";
menuItemTexts[35] = "X-Y Coordinate System";
menuItemTexts[36] = "Why Study Hyperbolic Geometry?";
menuItemTexts[37] = "References";
menuItemTexts[41] = "About NonEuclid";
menuItemTexts[40] = "Radii";
checkBoxTexts[0] = "Show Points";
checkBoxTexts[1] = "Show Labels";
radioTexts[0] = "Tiny";
radioTexts[1] = "Small";
radioTexts[2] = "Compact";
radioTexts[3] = "Default";
radioTexts[4] = "Goodly";
radioTexts[5] = "Large";
radioTexts[6] = "Huge";
radioTexts[7] = "Gigantic";
radioTexts[8] = "Towering";
radioTexts[9] = "Whopping";
radioTexts[12] = "Black on Gray";
radioTexts[13] = "White on Gray";
radioTexts[14] = "White on White (for printing)";
radioTexts[10] = "Disk";
radioTexts[11] = "Upper Half-Plane";
radioTexts[15] = "English";
radioTexts[16] = "Italiano";
}

/**
 * Must set the same indices as loadEnglishText, because handleCommand finds commands by comparing
 * against whatever texts are currently loaded.
 */
private void loadItalianText()
{
menuTexts[0] = "File";
menuTexts[1] = "Modifica";
menuTexts[2] = "Visualizza";
menuTexts[9] = "Modello Iperbolico";
menuTexts[3]  = "Dimensione Testo";
menuTexts[4]  = "Sfondo";
menuTexts[5] = "Costruzioni";
menuTexts[6] = "Misura";
menuTexts[7] = "Galleria";
menuTexts[8] = "?";
menuTexts[10] = "Idioma";
menuItemTexts[0] = "Nuovo";
menuItemTexts[1] = "Apri...";
menuItemTexts[2] = "Salva con nome...";
menuItemTexts[3] = "Stampa...";
menuItemTexts[4] = "Esci";
menuItemTexts[5] = "Annulla";
menuItemTexts[6] = "Cancella";
menuItemTexts[10] = "Muovi Punto";
menuItemTexts[7] = "Nascondi Oggetto";
menuItemTexts[8] = "Mostra Oggetti Nascosti";
menuItemTexts[9] = "Colore Oggetti";
menuItemTexts[11] = "Punto";
menuItemTexts[12] = "Punto Medio";
menuItemTexts[13] = "Punto di Intersezione";
menuItemTexts[14] = "Punto su un Oggetto";
menuItemTexts[15] = "Segmento";
menuItemTexts[17] = "Semiretta";
menuItemTexts[18] = "Retta";
menuItemTexts[19] = "Perpendicolare";
menuItemTexts[20] = "Circonferenza";
menuItemTexts[22] = "Bisettrice";
menuItemTexts[23] = "Riflessione";
menuItemTexts[16] = "Segmento di lunghezza data";
menuItemTexts[21] = "Semiretta di inclinazione data";
menuItemTexts[38] = "Punto (Coordinate Cartesiane)";
menuItemTexts[24] = "Distanza tra due punti";
menuItemTexts[25] = "Ampiezza Angolo";
menuItemTexts[26] = "Triangolo";
menuItemTexts[27] = "Che cos'\u00e8 la geometria non euclidea?";
menuItemTexts[28] = "La Forma dello Spazio";
menuItemTexts[29] = "La Pseudosfera";
menuItemTexts[30] = "Rette Parallele";
menuItemTexts[31] = "Il mio primo triangolo";
menuItemTexts[32] = "Attivita'";
menuItemTexts[33] = "Assiomi e Teoremi";
menuItemTexts[34] = "Aree";
menuItemTexts[35] = "Sistemi di coordinate X-Y";
menuItemTexts[36] = "Perche studiare geometria iperbolica?";
menuItemTexts[37] = "Bibliografia";
menuItemTexts[41] = "Su NonEuclid";
menuItemTexts[40] = "Raggio";
checkBoxTexts[0] = "Punto Etichette";
checkBoxTexts[1] = "Mostra Etichette";
radioTexts[0] = "-3";
radioTexts[1] = "-2";
radioTexts[2] = "-1";
radioTexts[3] = "0";
radioTexts[4] = "+1";
radioTexts[5] = "+2";
radioTexts[6] = "+3";
radioTexts[7] = "+4";
radioTexts[8] = "+5";
radioTexts[9] = "+6";
radioTexts[12] = "Nero";
radioTexts[13] = "Bianco";
radioTexts[14] = "Bianco / Bianco";
radioTexts[10] = "Disco";
radioTexts[11] = "Semipiano";
radioTexts[15] = "English";
radioTexts[16] = "Italiano";
}

/**
 * Reloads the text tables and relabels every existing component in place rather than rebuilding
 * the menus. Since a JMenuItem's action command follows its text, later clicks send the
 * new-language text, which matches the reloaded menuItemTexts.
 */
private void updateLanguage()
{
if      (nonEuclid.language == 0) loadEnglishText();
else                             loadItalianText();

for (int i=0; i<=10; i++) menus[i].setText(menuTexts[i]);
for (int i=0; i<=41; i++) menuItems[i].setText(menuItemTexts[i]);
for (int i=0; i<=1;  i++) checkBoxItems[i].setText(checkBoxTexts[i]);
for (int i=0; i<=16; i++) radioItems[i].setText(radioTexts[i]);
// Switches to segment drawing so the info panel prompt is redrawn in the new language.
handleCommand(menuItemTexts[15]);
}

// create menu user interface objects

private void createMenu(int menu)
{
// The menu's index in menus is also its index in menuTexts, which is how updateLanguage finds its
// label again.
menus[menu] = new JMenu(menuTexts[menu]);
menus[menu].addActionListener(this);
menuBar.add(menus[menu]);
}

private void createMenuItem(int item,int menu)
{
menuItems[item] = new JMenuItem(menuItemTexts[item]);
menuItems[item].addActionListener(this);
menus[menu].add(menuItems[item]);
}

private void createSubMenu(int item,int menu)
{
// Submenus share the menus array with top-level menus; the item index picks the slot and the menu
// index picks the parent.
menus[item] = new JMenu(menuTexts[item]);
menus[item].addActionListener(this);
menus[menu].add(menus[item]);
}

private void createCheckBox(int index,boolean value,int menu)
{
// Check boxes report through itemStateChanged, not actionPerformed.
checkBoxItems[index] = new JCheckBoxMenuItem(checkBoxTexts[index],value);
checkBoxItems[index].addItemListener(this);
menus[menu].add(checkBoxItems[index]);
}

private void createRadioButton(int item,boolean value,ButtonGroup group,int menu)
{
radioItems[item] = new JRadioButtonMenuItem(radioTexts[item],value);
radioItems[item].addItemListener(this);
menus[menu].add(radioItems[item]);
// Adding to the group makes selecting one button deselect the others, which fires item events for
// both.
group.add(radioItems[item]);
}

/**
 * Only plain menu items pass the type check; check boxes and radio buttons are handled in
 * itemStateChanged.
 */
public final void actionPerformed(ActionEvent event)
// handle menu commands
{
if (ready == false) return;
if (event.getSource() instanceof JMenuItem)
        {
        String command = event.getActionCommand();
        handleCommand(command);
        }
}

/**
 * Finds the command's index by comparing it with every current item text; if two texts were equal,
 * the later index would win. Unknown text returns before any state changes. Most items only set a
 * prompt and a mode number that the canvas uses for the following clicks. File, undo, show-hidden,
 * help and gallery items act at once.
 */
private void handleCommand(String command)
{
int i    = -1;
int item = -1;
for (i=0; i<=41; i++)
        if (command.equals(menuItemTexts[i]))
		item = i;
if (item == -1)  return;
// Any half-finished multi-click construction is dropped before the new mode is set, so clicks from
// the old mode cannot complete it.
drawArea.cancel();  // cancel any unfinished constructions
// New empties the world and then falls into the segment-drawing case by changing item to 15.
if (item == 0)
	{ // create a new paper
        reset();
	item = 15;  // do line segments
        }
if (item == 4)
	quit();
else if (item == 1)
	openFile();
else if (item == 2)
	saveFile();
else if (item == 3)
	{
	// Copies the off-screen image onto the canvas before printing.
	drawArea.display.drawImage(drawArea.image,0,0,null);
	new PrintPage(drawArea.renderer);
	}
else if (item == 6)
	{
	if      (nonEuclid.language == 0)
		{
		infoPanel.setHeading("DELETE");
		infoPanel.setBody("Click on Point, Segment, Ray, Line, or Circle.");
		}
	else
		{
		infoPanel.setHeading("CANCELLA");
		infoPanel.setBody("Clicca su un oggetto.");
		}
	// The mode number tells the canvas what the next click means; here it selects an object to
	// delete.
	nonEuclid.mode = 3;
	}
else if (item == 5)
 	// undo the previous construct step
	drawArea.undo();
else if (item == 10)
	{
	if	(nonEuclid.language == 0)
		{
		infoPanel.setHeading("MOVE POINT");
		infoPanel.setBody("Depress the mouse button on a point and drag." +
		        " Move small amounts by holding down the SHIFT key while dragging.");
		}
	else
		{
		infoPanel.setHeading("MUOVI PUNTO");
		infoPanel.setBody("Clicca su un punto e, tenendo premuto il tasto del mouse, " +
			"sposta il punto in una nuova posizione.");
		}
   	nonEuclid.mode = 20;
	}
else if (item == 7)
	{
	if      (nonEuclid.language == 0)
		{
		infoPanel.setHeading("HIDE");
		infoPanel.setBody("Click on Point, Segment, Ray, Line, or Circle.");
		}
	else
		{
		infoPanel.setHeading("NASCONDI OGGETTO");
		infoPanel.setBody("Clicca su un Oggetto per nasconderlo.");
		}
	nonEuclid.mode = 18;
	}
else if (item == 8)
	drawArea.showAllHidden();
else if (item == 9)
	{
	if      (nonEuclid.language == 0)
		{
		infoPanel.setHeading("COLOR OBJECT");
		infoPanel.setBody("Click on a Line, Segment, Ray, or Circle to change its color to " + command + ".");
		}
	else
		{
		infoPanel.setHeading("COLORE OGGITTI");
		infoPanel.setBody("Clicca su un oggetto to change its colore to " + command + ".");
		}
	// The color dialog is modal, so the chosen color is set before any object is clicked in mode
	// 23.
	nonEuclid.mode = 23;
	// A cancelled dialog returns null, which keeps the object color.
	Color c = JColorChooser.showDialog(this,"Choose Object Color",drawArea.objectColor);
	if (c != null) drawArea.objectColor = c;
	// refresh the info panel color
	infoPanel.setColor(drawArea.objectColor);
	}
else if (item == 11)
	{
	if (nonEuclid.language == 0)
		{
		infoPanel.setHeading("PLOT POINT");
		infoPanel.setBody("To Plot a Point, click mouse in draw area.");
		}
	else
		{
		infoPanel.setHeading("PUNTO");
		infoPanel.setBody("clicca con il mouse in un punto.");
		}
	nonEuclid.mode = 4;
	}
else if (item == 14)
	{
	if      (nonEuclid.language == 0)
		{
		infoPanel.setHeading("PLOT POINT ON OBJECT");
		infoPanel.setBody("Click on a Line or Circle to Plot a Point on that Object.");
		}
	else
		{
		infoPanel.setHeading("PUNTO SU UN OGGETTO");
        	infoPanel.setBody("Clicca su un oggetto.");
		}
	nonEuclid.mode = 5;
	}
else if (item == 12)
	{
	if      (nonEuclid.language == 0)
		{
		infoPanel.setHeading("PLOT MIDPOINT");
		infoPanel.setBody("Click on Two Points, to plot the Midpoint of the segment that they define.");
		}
	else
		{
		infoPanel.setHeading("PUNTO MEDIO");
		infoPanel.setBody("Clicca con il mouse in due punti per determinare il punto medio del segmento che li congiunge.");
		}
	nonEuclid.mode = 13;
	}
else if (item == 13)
	{
	if      (nonEuclid.language == 0)
		{
		infoPanel.setHeading("PLOT INTERSECTION");
		infoPanel.setBody("Click on two objects (any combination of Lines, Segments or Circles).");
		}
	else
		{
		infoPanel.setHeading("PUNTO DI INTERSEZIONE");
		infoPanel.setBody("Clicca con il mouse su due oggetti qualsiasi per determinare " +
			"il loro punto di intersezione.");
		}
	nonEuclid.mode = 14;
	}
else if (item == 15)
	{
	if      (nonEuclid.language == 0)
		{
		infoPanel.setHeading("DRAW LINE SEGMENT");
		infoPanel.setBody("To construct a line segement, specify a pair of endpoints" +
		        " by clicking the mouse in two different places in the draw area.");
		}
	else
		{
		infoPanel.setHeading("SEGMENTO");
		infoPanel.setBody("Clicca con il mouse in due punti per costruire il segmento che li congiunge.");
		}
	nonEuclid.mode = 6;
	}
else if (item == 16)
	{
	if      (nonEuclid.language == 0)
        	{
	        infoPanel.setHeading("SPECIFIC LENGTH");
	        infoPanel.setBody("Click on a start point.  Click on a 2nd" +
	                " point to define a line on which the specific length" +
	                " segment will lie.");
	        infoPanel.setField("Length:","1.0");
		}
	else
		{
		infoPanel.setHeading("SEGMENTO DI LUNGHEZZA DATA");
		infoPanel.setBody("Clicca con il mouse sul punto iniziale e clicca nuovamente nella direzione" +
			" su cui giace il segmento.");
		infoPanel.setField("Lunghezza:","1.0");
		}
	nonEuclid.mode = 7;
	}
else if (item == 17)
	{
	if      (nonEuclid.language == 0)
		{
		infoPanel.setHeading("DRAW RAY");
	        infoPanel.setBody("Click mouse on two points to construct a Ray " +
	                "in the direction of the second point.");
		}
	else
		{
		infoPanel.setHeading("SEMIRETTA");
		infoPanel.setBody("Clicca con il mouse in un punto e successivamente clicca nella direzione desiderata per la semiretta.");
		}
	nonEuclid.mode = 8;
	}
else if (item == 18)
	{
	if      (nonEuclid.language == 0)
		{
		infoPanel.setHeading("DRAW INFINITE LINE");
		infoPanel.setBody("Click mouse on two points to construct the infinite line passing through them.");
		}
	else
		{
		infoPanel.setHeading("RETTA");
		infoPanel.setBody("Clicca con il mouse in due punti per costruire la retta passante per essi.");
		}
	nonEuclid.mode = 9;
	}
else if (item == 19)
	{
	if      (nonEuclid.language == 0)
		{
		infoPanel.setHeading("DRAW PERPENDICULAR");
		infoPanel.setBody("Select a Point and a Line. " +
		        "The Perpendicular to that line and through that point will be constructed.");
		}
	else
		{
		infoPanel.setHeading("PERPENDICOLARE");
		infoPanel.setBody("Clicca con il mouse su una retta e in un punto " +
			"appartenente alla perpendicolare.");
		}
	nonEuclid.mode = 11;
	}

else if (item == 21)
        {
	if	(nonEuclid.language == 0)
		{
        	infoPanel.setHeading("SPECIFIC ANGLE");
	        infoPanel.setBody("Select a point, then a vertex." +
	                "  Then, to indicate whether the angle is measured" +
	                " clockwise or counterclockwise, click on the appropriate side.");
        	infoPanel.setField("Angle:","45.0");
		}
	else
		{
		infoPanel.setHeading("SPECIFICA L'ANGOLO");
        	infoPanel.setBody("Clicca su un punto base e su un vertice." +
                	"Quindi clicca dalla parte del punto base verso cui vuoi misurare l'angolo.");
        	infoPanel.setField("L'Angolo:","45.0");
		}
        nonEuclid.mode = 10;
        }

else if (item == 20)
	{
	if      (nonEuclid.language == 0)
		{
		infoPanel.setHeading("DRAW CIRCLE");
		infoPanel.setBody("First click defines the circle's Center." +
		        " Second Click defines its Radius.");
		}
	else
		{
		infoPanel.setHeading("CIRCONFERENZA");
		infoPanel.setBody("Clicca con il mouse nel centro e quindi clicca nuovamente per fissare il raggio.");
		}
	nonEuclid.mode = 12;
	}
else if (item == 22)
	{
	if      (nonEuclid.language == 0)
		{
		infoPanel.setHeading("BISECT ANGLE");
		infoPanel.setBody("Click on Three Points." +
		        " The Second point you click will be the Vertex of the angle bisected.");
		}
	else
		{
		infoPanel.setHeading("BISETTRICE");
		infoPanel.setBody("Clicca con il mouse su tre punti che definiscono un angolo. " +
			"Il secondo punto deve essere il vertice.");
		}
	nonEuclid.mode = 21;
	}
else if (item == 23)
	{
	if      (nonEuclid.language == 0)
		{
		infoPanel.setHeading("REFLECT");
		infoPanel.setBody("Click on the line of Refelection. " +
                        "Then click the objects that are to be reflected.");
		}
	else
		{
		infoPanel.setHeading("RIFLESSIONE");
		infoPanel.setBody("Clicca con il mouse sull?asse di riflessione " +
				"e quindi clicca sull?oggetto da riflettere.");
		}
	nonEuclid.mode = 22;
	}
else if (item == 38)
	{
	if      (nonEuclid.language == 0)
		{
		infoPanel.setHeading("POLAR COORDINATES");
		infoPanel.setBody("Click mouse on a point to measure its Polar Coordinates.");
		}
        else
                {
                infoPanel.setHeading("COORDINATE POLARI");
                infoPanel.setBody("Clicca con il mouse su un punto di cui desideri le coordinate polari.");
                }
	nonEuclid.mode = 19;
	}
else if (item == 24)
	{
	if      (nonEuclid.language == 0)
		{
		infoPanel.setHeading("MEASURE DISTANCE");
		infoPanel.setBody("Click mouse on two points to measure the distance between them.");
		}
	else
		{
		infoPanel.setHeading("DISTANZA TRA DUE PUNTI");
		infoPanel.setBody("Clicca con il mouse sui due punti di cui desideri la distanza.");
		}
	nonEuclid.mode = 15;
	}
else if (item == 25)
	{
	if      (nonEuclid.language == 0)
		{
		infoPanel.setHeading("MEASURE ANGLE");
		infoPanel.setBody("Click on Three Points." +
		        " The Second point you click will be the Vertex of the angle measured.");
		}
	else
		{
		infoPanel.setHeading("AMPIEZZA ANGOLO");
		infoPanel.setBody("Clicca con il mouse su tre punti che definiscono un angolo. " +
			"Il secondo punto deve essere il vertice.");
		}
	nonEuclid.mode = 16;
	}
else if (item == 26)
	{
	if (nonEuclid.language == 0)
		{
		infoPanel.setHeading("MEASURE TRIANGLE");
		infoPanel.setBody("Click mouse on any Three Points.");
		}
	else
		{
		infoPanel.setHeading("MISURA TRIANGOLO");
		infoPanel.setBody("Clicca con il mouse sui tre vertici del triangolo.");
		}
	nonEuclid.mode = 17;
	}
else if (item == 41)
	{ // about NonEuclid screen
	// Only one info frame is kept; a later request restores it from minimized and shows it again
	// instead of making another.
	if (NonEuclid.infoFrame != null)
		{
		NonEuclid.infoFrame.setExtendedState(JFrame.NORMAL);
		NonEuclid.infoFrame.setVisible(true);
		}
	else NonEuclid.infoFrame = new InfoFrame(nonEuclid);
	}
else if (item == 39)
	nonEuclid.controller.show();
else if (item == 40)
	loadResource("Radii.euc");
else
	{
	// An index with no page in the chosen language leaves file as the empty string, which is
	// passed to the viewer unchanged.
	String file = "";
	if      (nonEuclid.language == 0)
		{
		if      (item == 28)                  file  = "space.html";
		else if (item == 27)                  file  = "noneuclidean.html";
		else if (item == 29)                  file  = "pseudosphere.html";
		else if (item == 30)                  file = "parallel.html";
		else if (item == 31)                  file  = "triangle.html";
		else if (item == 32)                  file = "exercise.html";
		else if (item == 33)                  file  = "proof.html";
		else if (item == 34)                  file = "area.html";
		else if (item == 35)                  file = "coordinate.html";
		else if (item == 36)                  file = "why.html";
		else if (item == 37)                  file = "reference.html";
		}
	else
		{ // Italian
		// Italian pages sit in an Italian subfolder next to the English ones.
		if      (item == 27)                  file = "Italian/noneuclidee.html";
		else if (item == 28)                  file = "Italian/spaziocurvo.html";
		else if (item == 29)                  file = "Italian/pseudosfera.html";
		else if (item == 30)                  file = "Italian/parallelismo.html";
		else if (item == 31)                  file = "Italian/triangolo.html";
		else if (item == 32)                  file = "Italian/esercizi.html";
		else if (item == 33)                  file = "Italian/assiomi.html";
		else if (item == 34)                  file = "Italian/aree.html";
		else if (item == 35)                  file = "Italian/coordinatecartesiane.html";
		else if (item == 36)                  file = "Italian/insegnante.html";
		else if (item == 37)                  file = "Italian/bibliografia.html";
		}
	// A new viewer window is made for each help request.
	HelpViewer helpViewer = new HelpViewer(nonEuclid);
	helpViewer.showPage(file);
	}
// Some commands only flag the canvas, so repainting here shows their effect at once.
if (drawArea.changed || drawArea.dirty)
	drawArea.repaintIfNeeded();
}

/**
 * A group change fires one event for the button losing selection and one for the button gaining
 * it, so each branch reads isSelected rather than the event's direction. The model branch also
 * compares against the old modelType so the second event does nothing.
 */
public final void itemStateChanged(ItemEvent event)
// handle menu item state changes
{
if (ready == false) return;
ItemSelectable item = event.getItemSelectable();
// handle the checkboxes first
if (item instanceof JCheckBoxMenuItem)
        {
        // Both toggles only flag the canvas as changed and dirty; the repaint at the end redraws
        // it.
        if      (item == checkBoxItems[0])
	        {
		drawArea.changed = true;
		drawArea.dirty = true;
		}
        else if (item == checkBoxItems[1])
	        {
		drawArea.changed = true;
		drawArea.dirty   = true;
		}
	}
else if (item instanceof JRadioButtonMenuItem)
	{
	// determine which kind of button was hit
	int itemIndex = -1;
	// Finds which of the 17 radio buttons fired; the index decides the branch by range.
	for (int i=0; i<=16; i++)
				if (item == radioItems[i])
					itemIndex = i;
	if (itemIndex == -1) return;
	// Font sizes 0-9 map straight to setFontSize, and the full layout follows because every size
	// is derived from the character metrics.
	if (itemIndex >= 0 && itemIndex <= 9)
		{ // set new font size
		setFontSize(itemIndex);
		layoutComponents();
		}
	else if (itemIndex >= 15 && itemIndex <= 16)
		{ // set new language
		// Only two languages, so the state of button 15 alone decides the value.
		if (radioItems[15].isSelected())
			nonEuclid.language	= 0;
		else
			nonEuclid.language	= 1;
		updateLanguage();
		}
	else if (itemIndex >= 12 && itemIndex <= 14)
		{ // set new background mode
		// Background mode is 0, 1 or 2, in the order of buttons 12, 13 and 14.
		if (radioItems[12].isSelected())
			drawArea.backgroundMode = 0;
		else if (radioItems[13].isSelected())
			drawArea.backgroundMode = 1;
		else
			drawArea.backgroundMode = 2;
		drawArea.updateBackground();
		}
	else if (itemIndex == 10 || itemIndex == 11)
	        {
		// Disk is model 2 and the upper half-plane is model 1.
		if (radioItems[10].isSelected())
			{ // go to disk model
			int model = nonEuclid.modelType;
			nonEuclid.modelType   = 2;
			// The second event of a group change finds the model already set and returns here,
			// skipping the repaint at the end.
			if (model == nonEuclid.modelType) return;
			drawArea.useDisk();
			layoutComponents();
			}
		else
        	        { // use Half Plane model
			int model = nonEuclid.modelType;
			nonEuclid.modelType   = 1;
			if (model == nonEuclid.modelType) return;
			drawArea.useUpperHalfPlane();
			layoutComponents();
			// Runs after layoutComponents has shown and sized the bars, then puts the view at its
			// starting position.
			resetScrollBars();
		        }

		}
	}
// Reached for check boxes, font, language and background changes, and for a model change that
// actually switched.
drawArea.repaintIfNeeded();
}

/**
 * Reads both bars whichever one moved, so the view always gets a matching row and column pair.
 */
public final void adjustmentValueChanged(AdjustmentEvent event)
{
if (ready == false) return;
double newRow = verticalScroll.getValue();
double newCol = horizontalScroll.getValue();
drawArea.setView(newRow,newCol);
drawArea.dirty = true;
drawArea.repaintIfNeeded();
}

/**
 * A JScrollBar made with only an orientation has a visible amount of 10, so with maximum 500 the
 * highest reachable value is 490: the vertical bar goes to its far end and the horizontal bar to
 * the middle, 245 = (500 - 10) / 2.
 */
private void resetScrollBars()
{
verticalScroll.setMaximum(500);
verticalScroll.setValue(490);
horizontalScroll.setMaximum(500);
horizontalScroll.setValue(245);
double newRow = verticalScroll.getValue();
double newCol = horizontalScroll.getValue();
// The canvas view is set directly because adjustmentValueChanged is not relied on here, and it
// ignores events while ready is false.
drawArea.setView(newRow,newCol);
}

public final void quit()
{
// Closes the frame, then ends the whole program with status 0.
dispose();
System.exit(0);
}

// I/O operations

private File chooseFile()
// select a NonEuclid file to access
{
// Returns the chosen file or null when the dialog is cancelled, the name lacks a .euc suffix in
// any letter case, or an exception occurs.
try	{
        JFileChooser chooser = new JFileChooser();
        EucFileFilter eucFilter = new EucFileFilter();
        eucFilter.addExtension("euc");
        eucFilter.setDescription("euc NonEuclid files");
        chooser.setFileFilter(eucFilter);
        chooser.setCurrentDirectory(new File(currentDirectory));
        int result = chooser.showOpenDialog(this);
        // Cancel and error results both count as no choice.
        if (result != JFileChooser.APPROVE_OPTION) return null;
	File fileSelected = chooser.getSelectedFile();
        // ensure the filename has the '.euc' file extension
        String fileName=fileSelected.getName();
        // Opening refuses other suffixes, unlike saveFile, which appends ".euc".
        if (fileName.toLowerCase().endsWith(".euc") == false)
                {
                JOptionPane.showMessageDialog(null,
                        "File Type Exception:\nThe selected file, '" + fileName +
                                "', must have the suffix: '.euc'",
                        "Error", JOptionPane.ERROR_MESSAGE);
                return null;
                }
        // Remembered only after the suffix check passes, so a rejected pick does not move the next
        // dialog.
        currentDirectory = fileSelected.getParent();  // resave the directory
	return fileSelected;
	}
catch (Exception ex)
	{
	// Any failure also empties the world, so the caller sees null and a cleared canvas.
	JOptionPane.showMessageDialog(null,
	        "IO Exception: " + ex.getMessage(),
                "Error", JOptionPane.ERROR_MESSAGE);
        ex.printStackTrace();
	reset();
	return null;
	}
}

private void loadResource(String fileName)
// load a file from this JAR file resources
{
// the resource is looked up relative to this class
InputStream inputStream = getClass().getResourceAsStream(fileName);
// A resource that is not found gives a null stream, which loadScript answers by leaving the world
// empty.
loadScript(fileName,inputStream);
}

private void openFile()
// display a script Loading Dialog to choose the script in a local dir
{
// A null file means the dialog was cancelled or refused, and nothing changes.
File file = chooseFile();
if (file == null) return;
String fileName = file.getName();
FileInputStream inputStream = null;
try     {
	// A missing or unreadable file throws here; loadScript closes the stream itself once it has
	// it.
	inputStream = new FileInputStream(file);
	loadScript(fileName,inputStream);
	return;
      }
catch (IOException ex)
      {
      JOptionPane.showMessageDialog(null,
              "IO Exception: " + ex.getMessage(),     // error string
	      "Error",JOptionPane.ERROR_MESSAGE);
      }
      // Reached only on an open error, since a successful load returns inside the try.
      reset();
}

/**
 * The world is emptied first, so a failed or refused load always leaves a blank canvas. The stream
 * holds a serialization header, a text header with the version, two counters pairs, 200 point
 * records, 200 segment records whose colors are serialized objects, and in the current format a
 * script note. Once the tables are filled, each stored step is replayed in list order, and files
 * in older formats can be saved again at once in the current one.
 */
private void loadScript(String fileName,InputStream inputStream)
// Opens, reads and displays the world saved in a 'euc' file, and
// displays it.
{
reset();
// Also covers a missing built-in resource; the finally below is not reached for null.
if (inputStream == null) return;
// set when the file uses an older format
boolean olderFormat = false;
try     {
        DataInputStream inputFile = new DataInputStream(inputStream);
	// Both readers wrap the same stream; the object stream's constructor reads the serialization
	// header at once, which is why it is made before the first readUTF, matching saveFile, whose
	// object stream writes that header first.
	ObjectInputStream objectInputFile = new ObjectInputStream(inputStream);
	// the object stream only carries the segment colors
	objectInputFile.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
		"java.awt.Color;java.awt.SystemColor;javax.swing.plaf.ColorUIResource;" +
		"java.awt.color.*;java.lang.String;!*"));
        // Expects text like "NonEuclid 2007.04".
        String header = inputFile.readUTF();
	// A wrong header returns quietly with the world already empty; the finally still closes the
	// stream.
	if (header.startsWith("NonEuclid") == false) return;
	// switch the model type before loading
	if (nonEuclid.modelType == 1) radioItems[10].setSelected(true);
	// be sure the version is later then 1999.05
	int space       = header.indexOf(' ');
	// Takes the 7 characters after the first space: for "NonEuclid 2007.04" the space is at 9, so
	// characters 10-16 give 2007.04. Unparseable text gives 0.0 and falls into the too-old branch.
	double version = parseVersion(header.substring(space+1,space+8));
	// The cut-offs are compared as decimals: 2000.12 reads the legacy layout, 2001.05 the
	// intermediate one, and 2007.01 is still below 2007.011 and so intermediate, while 2007.04
	// reads the current layout.
	if      (version < 1999.06)
		{
		JOptionPane.showMessageDialog(null,
		        "The file you are trying to read was created with NonEuclid 1999.05 or older." +
			"\nIt cannot be read with this version of NonEuclid.  ",
			"Error", JOptionPane.ERROR_MESSAGE);
                return;
		}
	else if (version < 2001.0)
		{ // read in the older format
		// The read methods catch their own errors and reset the world, so control always continues
		// to the step replay.
		readLegacyFormat(inputFile,objectInputFile);
		olderFormat = true;
		}
	else if (version < 2007.011)
		{
		readIntermediateFormat(inputFile,objectInputFile);
		olderFormat = true;
		}
	else // this is the latest format
		readCurrentFormat(inputFile,objectInputFile);
	// The finally closes the stream again; closing twice has no further effect on the stream.
	inputStream.close();
	// Sets all three canvas flags so the next repaint rebuilds its image from the loaded tables.
	drawArea.loaded = true;
	drawArea.dirty = true; // repaint
	drawArea.changed = true; // redraw the bitmap
	}
catch (IOException ex)
        {
        // Errors from the header read or the close end here; the world is emptied and no steps are
        // replayed.
        JOptionPane.showMessageDialog(null,
                "IO Exception: " + ex.getMessage(),
		"Error", JOptionPane.ERROR_MESSAGE);
        reset();
        return;
        }
// enforce the Java Security Manager
catch (SecurityException ex)
	{
	// The world stays empty from the reset at the start, and the return skips the replay.
	JOptionPane.showMessageDialog(null,
		"Security Exception:\nJava's Security Manager is not allowing NonEuclid" +
		"\nto access your Local disk drive and/or your Local printer." +
		"\nThis is because NonEuclid was started without these permissions" +
		"\nturned on." +
		"\nThe NonEuclid home page: http://geometry.example/NonEuclid" +
		"\nIncludes two links for starting NonEuclid." +
		"\nUse the second link with the read/write permission if you" +
		"\nwant to save, load or print" +
		"\n\n",
		"Error",JOptionPane.ERROR_MESSAGE);
	return;
	}
finally
	{ // also closed on the early returns and the errors
	// Runs after every path through the try, including the early returns for a bad header or a
	// too-old version.
	try	{ inputStream.close(); }
	catch (IOException ex) { }
	}
// apply each stored step
int i = segmentStore.head;
// Each step is applied in list order, so a step can build on objects created by earlier ones; -1
// ends the list, and an empty list replays nothing.
while (i != -1)
	{
	drawArea.applyStep(i);
	i = segmentStore.next[i];
	}
// suggest to convert to new file format if necessary
int option;
// Both older layouts set this flag, and answering Yes runs the normal save dialog, which writes
// the current layout.
if (olderFormat)
	{
	option = JOptionPane.showConfirmDialog(this,
		"The script file you have just opened was created with\n" +
		"an older version of NonEuclid that used a different\n" +
		"file format.\n\n" +
		"Would you like to resave the script with the new format?",
		"Confirm",JOptionPane.YES_NO_OPTION);
	if (option == JOptionPane.YES_OPTION) saveFile();
	}
// make the control panel appear
nonEuclid.controller.show();
// The title shows only the file name, without its directory.
nonEuclid.controller.setTitle("NonEuclid " + fileName);
}

/**
 * The oldest readable layout matches the intermediate one except that points carry no angle, so
 * each angle is set to 0.0. Any read or class error shows a message and empties the world, leaving
 * loadScript to replay an empty list.
 */
private void readLegacyFormat(DataInputStream inputFile,ObjectInputStream objectInputFile)
{
try     {
	pointStore.count = inputFile.readInt();
	pointStore.free  = inputFile.readInt();
	segmentStore.head  = inputFile.readInt();
	segmentStore.count = inputFile.readInt();
	for (int i=0; i<200; i++)
       	  {
	  pointStore.xs[i]       = inputFile.readDouble();
	  pointStore.ys[i]       = inputFile.readDouble();
	  pointStore.kinds[i]    = inputFile.readInt();
	  pointStore.visible[i]  = inputFile.readBoolean();
	  pointStore.parentA[i] = inputFile.readInt();
	  pointStore.refA[i]  = inputFile.readInt();
	  pointStore.refB[i]  = inputFile.readInt();
	  pointStore.refC[i]  = inputFile.readInt();
	  pointStore.refD[i]  = inputFile.readInt();
	  pointStore.refE[i]  = inputFile.readInt();
	  pointStore.names[i]     = inputFile.readUTF();
	  pointStore.labelled[i]  = inputFile.readBoolean();
	  // Not read from the file, so every loaded point starts with angle 0.0.
	  pointStore.angles[i]     = 0.0;
	  }
	for (int i=0; i<200; i++)
       	  {
	  segmentStore.startA[i]  = inputFile.readInt();
	  segmentStore.startB[i]  = inputFile.readInt();
	  segmentStore.kind[i]    = inputFile.readInt();
	  segmentStore.next[i]    = inputFile.readInt();
	  segmentStore.x1[i]      = inputFile.readDouble();
	  segmentStore.y1[i]      = inputFile.readDouble();
	  segmentStore.x2[i]     = inputFile.readDouble();
	  segmentStore.y2[i]     = inputFile.readDouble();
	  segmentStore.radius[i]  = inputFile.readDouble();
	  segmentStore.hidden[i]  = inputFile.readBoolean();
	  segmentStore.thirdPoint[i]   = inputFile.readInt();
	  // Each color is the next object in the object stream, read between data fields in the same
	  // order saveFile wrote them.
	  segmentStore.colors[i]  = (Color)objectInputFile.readObject();
	  segmentStore.marked[i]  = inputFile.readBoolean();
	  }
	}
catch (IOException | ClassNotFoundException ex)
	{
	JOptionPane.showMessageDialog(this,
		"IO Exception: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	reset();
	}
}

/**
 * Reads the same records as readCurrentFormat, including point angles, but stops before the script
 * note, so the controller keeps the empty script set by reset.
 */
private void readIntermediateFormat(DataInputStream inputFile,ObjectInputStream objectInputFile)
{
try     {
	pointStore.count = inputFile.readInt();
	pointStore.free  = inputFile.readInt();
	segmentStore.head  = inputFile.readInt();
	segmentStore.count = inputFile.readInt();
	for (int i=0; i<200; i++)
       	  {
	  pointStore.xs[i]       = inputFile.readDouble();
	  pointStore.ys[i]       = inputFile.readDouble();
	  pointStore.kinds[i]    = inputFile.readInt();
	  pointStore.visible[i]  = inputFile.readBoolean();
	  pointStore.parentA[i]	 = inputFile.readInt();
	  pointStore.refA[i]     = inputFile.readInt();
	  pointStore.refB[i]     = inputFile.readInt();
	  pointStore.refC[i]     = inputFile.readInt();
	  pointStore.refD[i]     = inputFile.readInt();
	  pointStore.refE[i]     = inputFile.readInt();
	  pointStore.names[i]    = inputFile.readUTF();
	  pointStore.labelled[i] = inputFile.readBoolean();
	  // Present from this layout on, so the angle comes from the file.
	  pointStore.angles[i]    = inputFile.readDouble();
	  }
	for (int i=0; i<200; i++)
       	  {
	  segmentStore.startA[i] = inputFile.readInt();
	  segmentStore.startB[i] = inputFile.readInt();
	  segmentStore.kind[i]   = inputFile.readInt();
	  segmentStore.next[i]   = inputFile.readInt();
	  segmentStore.x1[i]     = inputFile.readDouble();
	  segmentStore.y1[i]     = inputFile.readDouble();
	  segmentStore.x2[i]     = inputFile.readDouble();
	  segmentStore.y2[i]     = inputFile.readDouble();
	  segmentStore.radius[i]  = inputFile.readDouble();
	  segmentStore.hidden[i]  = inputFile.readBoolean();
	  segmentStore.thirdPoint[i]   = inputFile.readInt();
	  segmentStore.colors[i]  = (Color)objectInputFile.readObject();
	  segmentStore.marked[i]  = inputFile.readBoolean();
	  }
	}
catch (IOException | ClassNotFoundException ex)
	{
	JOptionPane.showMessageDialog(null,
		"IO Exception: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	reset();
	}
}

/**
 * Reads fields in exactly the order saveFile writes them; adding or moving a field there needs the
 * same change here, or every later field will be misread.
 */
private void readCurrentFormat(DataInputStream inputFile,ObjectInputStream objectInputFile)
{
try     {
	pointStore.count = inputFile.readInt();
	pointStore.free  = inputFile.readInt();
	segmentStore.head  = inputFile.readInt();
	segmentStore.count = inputFile.readInt();
	for (int i=0; i<200; i++)
       	  {
	  pointStore.xs[i]       = inputFile.readDouble();
	  pointStore.ys[i]       = inputFile.readDouble();
	  pointStore.kinds[i]    = inputFile.readInt();
	  pointStore.visible[i]  = inputFile.readBoolean();
	  pointStore.parentA[i]	 = inputFile.readInt();
	  pointStore.refA[i]     = inputFile.readInt();
	  pointStore.refB[i]     = inputFile.readInt();
	  pointStore.refC[i]     = inputFile.readInt();
	  pointStore.refD[i]     = inputFile.readInt();
	  pointStore.refE[i]     = inputFile.readInt();
	  pointStore.names[i]    = inputFile.readUTF();
	  pointStore.labelled[i] = inputFile.readBoolean();
	  pointStore.angles[i]   = inputFile.readDouble();
	  }
	for (int i=0; i<200; i++)
       	  {
	  segmentStore.startA[i] = inputFile.readInt();
	  segmentStore.startB[i] = inputFile.readInt();
	  segmentStore.kind[i]   = inputFile.readInt();
	  segmentStore.next[i]   = inputFile.readInt();
	  segmentStore.x1[i]     = inputFile.readDouble();
	  segmentStore.y1[i]     = inputFile.readDouble();
	  segmentStore.x2[i]     = inputFile.readDouble();
	  segmentStore.y2[i]     = inputFile.readDouble();
	  segmentStore.radius[i] = inputFile.readDouble();
	  segmentStore.hidden[i] = inputFile.readBoolean();
	  segmentStore.thirdPoint[i]  = inputFile.readInt();
	  segmentStore.colors[i] = (Color)objectInputFile.readObject();
	  segmentStore.marked[i] = inputFile.readBoolean();
	  }
	// The script note comes last, after both tables, and replaces the controller's text.
	String script = inputFile.readUTF();
	nonEuclid.controller.setScript(script);
	}
catch (IOException | ClassNotFoundException ex)
	{
	JOptionPane.showMessageDialog(null,
		"IO Exception: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	reset();
	}
}

/**
 * Writes the whole world in the current layout to a file chosen by the user, appending ".euc" when
 * the name lacks it in any letter case. Both tables are always written in full as 200 slots each,
 * used or not, so the file size does not depend on how many objects exist. Errors show a message
 * and keep the world as it is.
 */
private void saveFile()
// open a script file & save the drawing to it
{
FileOutputStream file = null;
try	{
        JFileChooser chooser = new JFileChooser();
	chooser.setCurrentDirectory(new File(currentDirectory));
        int result = chooser.showSaveDialog(this);
        if (result != JFileChooser.APPROVE_OPTION) return;
        File fileSelected = chooser.getSelectedFile();
        String fileName=fileSelected.getName();
        // Cancelling the dialog returns before any file is created.
        if (fileName == null)  return;
        // "drawing" becomes "drawing.euc", while "drawing.EUC" is kept as typed.
        if (fileName.toLowerCase().endsWith(".euc") == false)
		 fileName = fileName + ".euc";
        // save the directory name for the next call
        currentDirectory = fileSelected.getParent();
        // Rebuilds the path from the parent directory and the possibly extended name.
        fileSelected = new File(currentDirectory + '/' + fileName);
        file = new FileOutputStream(fileSelected);
        DataOutputStream data = new DataOutputStream(file);
        // Its constructor writes the serialization header before the text header below, which is
        // the order loadScript expects.
        ObjectOutputStream object = new ObjectOutputStream(file);
	// write the NonEuclid Header
	data.writeUTF("NonEuclid " + version);
	// The two point counters and the segment list head and count come first, in the order all
	// three readers expect.
	data.writeInt(pointStore.count);
	data.writeInt(pointStore.free);
	data.writeInt(segmentStore.head);
	data.writeInt(segmentStore.count);
        // Every point field is written, in the order the readers read it, including angles, which
        // only the newer layouts read back.
        for (int i=0; i<200; i++)
          {
          data.writeDouble(pointStore.xs[i]);
          data.writeDouble(pointStore.ys[i]);
          data.writeInt(pointStore.kinds[i]);
          data.writeBoolean(pointStore.visible[i]);
          data.writeInt(pointStore.parentA[i]);
          data.writeInt(pointStore.refA[i]);
          data.writeInt(pointStore.refB[i]);
          data.writeInt(pointStore.refC[i]);
          data.writeInt(pointStore.refD[i]);
          data.writeInt(pointStore.refE[i]);
          data.writeUTF(pointStore.names[i]);
          data.writeBoolean(pointStore.labelled[i]);
	  data.writeDouble(pointStore.angles[i]);
          }
        for (int i=0; i<200; i++)
          {
          data.writeInt(segmentStore.startA[i]);
          data.writeInt(segmentStore.startB[i]);
          data.writeInt(segmentStore.kind[i]);
          data.writeInt(segmentStore.next[i]);
          data.writeDouble(segmentStore.x1[i]);
          data.writeDouble(segmentStore.y1[i]);
          data.writeDouble(segmentStore.x2[i]);
          data.writeDouble(segmentStore.y2[i]);
          data.writeDouble(segmentStore.radius[i]);
          data.writeBoolean(segmentStore.hidden[i]);
          data.writeInt(segmentStore.thirdPoint[i]);
          // Colors go through the object stream in between data fields, mirroring the readObject
          // calls in the readers.
          object.writeObject(segmentStore.colors[i]);
          data.writeBoolean(segmentStore.marked[i]);
          }
	// save the script note
	String script = nonEuclid.controller.getScript();
	// The script note is written last, so only the current reader, which reads it after both
	// tables, picks it up.
	data.writeUTF(script);
	file.close();
	return;
	}
catch (IOException ex)
        {
        JOptionPane.showMessageDialog(null,
                "IO Exception: " + ex.getMessage(),
		"Error", JOptionPane.ERROR_MESSAGE);
        return;
        }
catch (SecurityException ex)
	{
	JOptionPane.showMessageDialog(null,
		"Security Exception:\nJava's Security Manager is not allowing NonEuclid" +
		"\nto access your Local disk drive and/or your Local printer." +
		"\nThis is because NonEuclid was started without these permissions" +
		"\nturned on." +
		"\nThe NonEuclid home page: http://geometry.example/NonEuclid" +
		"\nIncludes two links for starting NonEuclid." +
		"\nUse the second link with the read/write permission if you" +
		"\nwant to save, load or print" +
		"\n\n",
		"Error",JOptionPane.ERROR_MESSAGE);
	return;
	}
finally
	{ // also closed when a write fails
	// Runs on every path, so the file is closed even when a write throws part-way.
	try	{ if (file != null) file.close(); }
	catch (IOException ex) { }
	}
}

/**
 * Turns the version text from a file header into a number; any text that is not a number gives
 * 0.0.
 */
static private double parseVersion(String s)
// extract a number from the string describing the saved file format
{
try	{
	return Double.parseDouble(s);
	}
catch (NumberFormatException ex)
	{
	// The 0.0 result is below every accepted version, so loadScript reports the file as too old.
	return 0.0;
	}
}

/**
 * Closing the window ends the program through quit; the other window events are ignored.
 */
public final void windowClosing(WindowEvent windowEvent)     {quit();}
public final void windowClosed(WindowEvent windowEvent)      {}
public final void windowIconified(WindowEvent windowEvent)   {}
public final void windowOpened(WindowEvent windowEvent)      {}
public final void windowDeiconified(WindowEvent windowEvent) {}
public final void windowActivated(WindowEvent windowEvent)   {}
public final void windowDeactivated(WindowEvent windowEvent) {}
}
