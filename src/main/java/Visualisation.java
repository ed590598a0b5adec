/*
 * Interactive Processing sketch that animates a contest scoreboard: for a chosen year it draws one
 * stacked column per team, and each column's height follows that team's score at the current time
 * point. A control panel below the chart holds sliders, year arrows, category boxes and playback
 * buttons. setup builds a DataLoader, which reads each year's file on first access, and then the
 * Controller, which sizes the window, loads images and fonts and paints the panel. Input handlers
 * only change shared outer fields and set redrawData; draw then repaints the chart once and, while
 * animating, advances the time point. While helpDisplayed is set, the help screen replaces
 * everything else.
 */
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

/**
 * All shared state lives in fields of this outer instance, and the inner classes read and write
 * those fields directly rather than passing values between them.
 */
public class Visualisation extends PApplet {
	
	/* === Basic settings ============================== */
	  
	int screenHeight = 700;
	int screenWidth = 1024;
	int controlPanelHeight = 200;
	
	/**
	 * Key into the DataLoader, set in prepareData to the last registered year. It must name a
	 * registered year, because draw and the click handlers call years.get(selectedYear) and use
	 * the result directly.
	 */
	String selectedYear = null;
	/**
	 * Indexed by the Team category constants 0, 1 and 2. A false entry hides that category's
	 * columns both when drawing and when testing clicks, and removes it from the subtitle.
	 */
	boolean selectedCategories[] = { true, true, true };
	/**
	 * Index into each Team's 302 states, range 0..301. The value 301 is the final state: playback
	 * stops there and the change labels are not drawn.
	 */
	int currentTimePoint = 301;
	boolean animate = false;
	boolean stopAtAnimationEnd = true;
	boolean helpDisplayed = false;
	/**
	 * Range 0..1, set by the speed slider or the F and S keys. It scales both the per-frame step
	 * in draw and the length of the change history in Team.computeHistoryLength.
	 */
	float globalAnimationSpeed = 0.35f;
	
	/**
	 * Indices into the current Year's teams list, or -1 for none. The left mouse button picks the
	 * left team, drawn green; the right mouse button picks the right team, drawn red.
	 */
	int currentTeamLeft = -1;
	int currentTeamRight = -1;
	
	/**
	 * Holds every registered year and caches each Year once it has been parsed.
	 */
	DataLoader years;
	Controller controller;
	Help help = new Help();
	
	/**
	 * Horizontal scroll of the team columns on a 0..1 scale. It only has an effect when the
	 * columns are wider than the screen.
	 */
	float dataSliderPosition = 0;
	
	/**
	 * Accumulates animation progress between time-point steps; see draw.
	 */
	int animateCounter = 0;
	/**
	 * Any state change sets this flag. draw repaints the chart only while it is true and then
	 * clears it, so the chart is not redrawn on every frame.
	 */
	boolean redrawData = true;
	
	/**
	 * True from a press on a slider mover until the mouse is released. It lets slider handlers
	 * accept drag events while buttons and boxes ignore them; dragXOffset is the grab point's
	 * distance from the mover centre.
	 */
	boolean dragging = false;
	int dragXOffset = 0;
	
	
	/* === Data settings =============================== */
	
	int teamColumnWidth = 30;
	int teamColumnMargin = 20;
	int teamDetailMargin = 10;
	
	/**
	 * The chart runs from y = dataTopMargin (120) down to screenHeight - controlPanelHeight -
	 * dataBottomMargin (410), which leaves 290 px for bar height.
	 */
	int dataBottomMargin = 90;
	int dataTopMargin = 120;
	int dataLeftMargin = 100;
	int legendRightMargin = 500;
	int legendTopMargin = 20;
	int axesStroke = 4;
	/**
	 * Points between horizontal grid lines; the vertical scale is always a whole number of these
	 * intervals.
	 */
	int axesPointsInterval = 5000;
	
	
	/* === Colors ====================================== */
	
	int brownDark = color(45, 22, 15);
	int brownMedium = color(226, 201, 143);
	int brownLight = color(216, 181, 94);
	int green = color(26, 110, 0);
	int red = color(186, 13, 13);
	
	
	/* === Decorations ================================= */
	
	String bgImagePath = "images/background.png";
	PImage bgImage;
	
	String[] logoImagePaths = { "images/logo-los.png", "images/logo-fi.png", "images/logo-mu.png" };
	PImage[] logoImages;
	
	/**
	 * fonts keeps the order of these paths and code refers to them by index: 0 regular 15, 1 bold
	 * 15, 2 bold 35 for the title, 3 the 13-point change labels.
	 */
	String[] fontPaths = { "fonts/OpenSans-15.vlw", "fonts/OpenSans-Bold-15.vlw", "fonts/OpenSans-Bold-35.vlw", "fonts/OpenSans-13.vlw" };
	PFont fonts[];
	
	
	/* ============================================================================================
	 * == Initialization ==========================================================================
	 * ============================================================================================ */
	
	public void prepareData() {
		// The order of addAvailableYear calls sets the cycling order of the arrows and the N and P
		// keys, and the last call becomes the default year. Files are only registered here; they
		// are read on first get.
		years = new DataLoader();
		years.addAvailableYear("2009", "../Data/ProcessedDataYear2009.csv");
		years.addAvailableYear("2010", "../Data/ProcessedDataYear2010.csv");
		years.addAvailableYear("2011", "../Data/ProcessedDataYear2011.csv");
		years.addAvailableYear("2012", "../Data/ProcessedDataYear2012.csv");
		years.addAvailableYear("2013", "../Data/ProcessedDataYear2013.csv");
		years.addAvailableYear("2014", "../Data/ProcessedDataYear2014.csv");
		years.addAvailableYear("2015", "../Data/ProcessedDataYear2015.csv");
		selectedYear = years.getLastYear();
	}

	
	/**
	 * Maps year names to file paths and caches parsed Year objects. yearsOrder keeps the insertion
	 * order because HashMap iteration order is unspecified.
	 */
	class DataLoader {
		private HashMap<String, String> availableYears = new HashMap<String, String>();
		private HashMap<String, Year> years = new HashMap<String, Year>();
		private ArrayList<String> yearsOrder = new ArrayList<String>();
		
		/**
		 * Registering the same name again overwrites its path but adds a second entry to the order
		 * list.
		 */
		public void addAvailableYear(String year, String path) {
			availableYears.put(year, path);
			yearsOrder.add(year);
		}
		
		/**
		 * Returns null for an unregistered year. Otherwise it parses the file on the first request
		 * and caches it, so later calls return the same Year and its teams.
		 */
		public Year get(String year) {
			if (!availableYears.containsKey(year)) {
				return null;
			}
			if (!years.containsKey(year)) {
				load(year, availableYears.get(year));
			}
			return years.get(year);
		}
		
		/**
		 * Returns null when no year has been registered.
		 */
		public String getLastYear() {
			if (yearsOrder.isEmpty()) {
				return null;
			}
			return yearsOrder.get(yearsOrder.size() - 1);
		}
		
		/**
		 * Steps forward and wraps around: with 2009..2015 registered, the year after 2015 is 2009.
		 * A name that is not in the list is returned unchanged.
		 */
		public String getNext(String year) {
			for (int i = 0; i < yearsOrder.size(); i++) {
				if (yearsOrder.get(i).equals(year)) {
					return yearsOrder.get((i + 1) % yearsOrder.size());
				}
			}
			return year;
		}
		
		public String getPrev(String year) {
			for (int i = 0; i < yearsOrder.size(); i++) {
				if (yearsOrder.get(i).equals(year)) {
					// Adding size - 1 instead of subtracting 1 keeps the index non-negative: for
					// index 0 of 7 entries, (0 + 6) % 7 = 6, which is the last year.
					return yearsOrder.get((i + yearsOrder.size() - 1) % yearsOrder.size());
				}
			}
			return year;
		}

		/**
		 * Each line is one team, with fields separated by '$': id, name, category, then 302 groups
		 * of 9 integers, one group per time point. For group j only the 8 fields after index 3 +
		 * j*9 are read, so for j = 0 fields 4..11 are used and field 3 is skipped. A line needs at
		 * least 3 + 302*9 = 2721 fields, and a non-numeric field throws NumberFormatException.
		 */
		private void load(String name, String path) {
			Year year = new Year();
			year.name = name;
			
			String[] data = loadStrings(path);
			for (int i = 0; i < data.length; i++) {
				String[] line = split(data[i], "$");
				Team team = new Team();
				team.id = Integer.parseInt(line[0]);
				team.name = line[1];
				team.parseAndSetCategory(line[2]);
				int n = 3;
				for (int j = 0; j < 302; j++) {
					State state = new State();
					state.numberOfLogical = Integer.parseInt(line[n + 1 + j * 9]);
					state.numberOfProgramming = Integer.parseInt(line[n + 2 + j * 9]);
					state.numberOfIdea = Integer.parseInt(line[n + 3 + j * 9]);
					state.scoreLogical = Integer.parseInt(line[n + 4 + j * 9]);
					state.scoreProgramming = Integer.parseInt(line[n + 5 + j * 9]);
					state.scoreIdea = Integer.parseInt(line[n + 6 + j * 9]);
					state.bonus = Integer.parseInt(line[n + 7 + j * 9]);
					state.penalisation = Integer.parseInt(line[n + 8 + j * 9]);
					team.states[j] = state;
				}
				year.teams.add(team);
			}
			
			// The Year is cached only after every line has parsed, so a file that fails to parse
			// is read again on the next get.
			years.put(name, year);
		}
		
	}

	
	/* ============================================================================================
	 * == Main function ===========================================================================
	 * ============================================================================================ */
	
	public static void main(String[] args) {
		// Processing's main expects the sketch class name first; any command-line arguments are
		// appended after it.
		String[] processingArgs = { "Visualisation" };
		if (args != null) {
			PApplet.main(concat(processingArgs, args));
		} else {
			PApplet.main(processingArgs);
		}
	}
	
	
	/* ============================================================================================
	 * == Processing callbacks ====================================================================
	 * ============================================================================================ */
	
	public void setup() {
		// Data must be prepared first, because the Controller constructor paints the panel, which
		// reads the selected year's name through years.get.
		prepareData();
		controller = new Controller();
	}
	
	
	public void draw() {
		// While help is shown nothing else is drawn and the animation does not advance; Help.draw
		// repaints the whole window on every frame.
		if (helpDisplayed) {
			help.draw();
			return;
		}
		  
		// A step happens once the counter reaches 50, and the counter is then reset to 0, so any
		// remainder is dropped.
		if (animate) {
			animateCounter += globalAnimationSpeed * 100;
			if (animateCounter >= 50) {
				// animateCounter is an int, so += with a float truncates. At speed 0.35 it gains
				// 35 per frame, reaches 70 on the second frame, and advances 70 / 50 = 1 point. At
				// speed 1 it gains 100 per frame and advances 2 points per frame. The stop
				// triggers when the sum reaches or passes 301.
				if (((currentTimePoint + (animateCounter / 50)) >= 301) && stopAtAnimationEnd) {
					animate = false;
					currentTimePoint = 301;
				} else {
					// In looped mode the modulo wraps past the end: from 300, a one-point step
					// gives 301 % 301 = 0, so playback restarts at the first state.
					currentTimePoint = (currentTimePoint + (animateCounter / 50)) % 301;
				}
				animateCounter = 0;
				// Repaints the panel so the time slider follows playback.
				controller.drawControlPanel();
				redrawData = true;
			}
		}
		
		// The order matters: background tiles first, then the columns, then the axes, whose left
		// tiles cover columns scrolled behind the axis, and the team detail boxes last, on top.
		if (redrawData) {
			years.get(selectedYear).drawDataBackground();
			years.get(selectedYear).drawData();
			years.get(selectedYear).drawDataAxes();
			years.get(selectedYear).drawTeamInfo();
			redrawData = false;
		}
	}
	
	
	public void mousePressed() {
		// Presses below y = 500 belong to the control panel and presses above it to the chart.
		if (mouseY > screenHeight - controlPanelHeight) {
			controller.changeSettingsViaClick(mouseX, mouseY);
		} else {
			years.get(selectedYear).processClick(mouseX, mouseY);
		}
	}
	
	
	public void keyPressed() {
		controller.changeSettingsViaKey();
	}
	
	
	public void mouseDragged() {
		if (dragging) {
			// Dragging resends the click with the grab offset removed, so the slider handlers see
			// the mover's centre. Buttons and boxes react to presses alone, not to drags.
			controller.changeSettingsViaClick(mouseX - dragXOffset, mouseY);
		}
	}
	
	
	public void mouseReleased() {
		// Ends any slider drag so that later presses on buttons and boxes are handled again.
		dragging = false;
	}
	

	/* ============================================================================================
	 * == Controller ==============================================================================
	 * ============================================================================================ */
	
	class Controller {
		
		/**
		 * keySliderShift is the Page Up/Down scroll step on the 0..1 scale; keyTimeShift is the
		 * Up/Down step in time points.
		 */
		float keySliderShift = 0.1f;
		int keyTimeShift = 1;
		
		int sliderHeight = 20;
		float sliderMoverRatio = 0.1f;
		int sliderOffset = 4;
		
		int boxSide = 16;

		/**
		 * With a 1024x700 window and a 200 px panel these give topYbuttons = 500 + 70 - 8 - 4 =
		 * 558, buttonsXbegin = 488, speedSliderY = 600 and buttonSpacing = 24.
		 * changeSettingsViaClick tests clicks against the same values, so the drawing and the hit
		 * areas stay aligned only if both change together.
		 */
		int topYbuttons = (screenHeight - controlPanelHeight) + 70 - boxSide / 2 - 4;
		int sliderMargin = 30;
		int buttonsXbegin = 480 + boxSide / 2;
		int speedSliderY = (screenHeight - controlPanelHeight) + sliderHeight + 80;
		int buttonSpacing = (int)(1.5f * boxSide);
		
		Controller() {
			// The window is configured here, so constructing the Controller also creates the
			// 1024x700 window and sets 25 frames per second.
			size(screenWidth, screenHeight);
			frameRate(25);
			smooth();
			noStroke();
			
			// load decorations
			bgImage = loadImage(bgImagePath);
			fonts = new PFont[fontPaths.length];
			for (int i = 0; i < fontPaths.length; i++) {
				fonts[i] = loadFont(fontPaths[i]);
			}
			logoImages = new PImage[logoImagePaths.length];
			for (int i = 0; i < logoImagePaths.length; i++) {
				logoImages[i] = loadImage(logoImagePaths[i]);
			}
			
			// Paints the panel once; the chart is painted by the next draw because redrawData is
			// set.
			drawControlPanel();
			redrawData = true;
		}
		
		public void handleYearChange(boolean next) {
			// Team indices refer to the old year's list, so both selections are cleared before
			// switching years.
			currentTeamLeft = -1;
			currentTeamRight = -1;
			selectedYear = next ? years.getNext(selectedYear) : years.getPrev(selectedYear);
		}
		
		/**
		 * Handles presses and, through mouseDragged, drags with x already shifted by dragXOffset.
		 * Every region is tested independently and may set redraw, and a single repaint happens at
		 * the end.
		 */
		public void changeSettingsViaClick(int x, int y) {
			boolean redraw = false;
			
			// help
			if (!dragging && isIn(x, screenWidth - 210, screenWidth - 210 + 180) &&
					isIn(y, screenHeight - 60, screenHeight - 60 + 30)) {
				redraw = true;
				helpDisplayed = !helpDisplayed;
			}
			// While help is open, only the help/close rectangle tested above responds, and
			// Help.draw puts its close button on that same rectangle.
			if (helpDisplayed) return;
			
			// data slider
			if (y < (screenHeight - controlPanelHeight + sliderHeight)) {
				redraw = true;
				dataSliderPosition = changeSliderPosition(x, screenWidth, dataSliderPosition);
			}
			
			// arrows
			if (!dragging && ((isIn(x, 20, 40) && isIn(y, topYbuttons, topYbuttons + boxSide)) ||
					(isIn(x, 130, 150) && isIn(y, topYbuttons, topYbuttons + boxSide)))) {
				redraw = true;
				// Both arrows share one test. The argument is true only for the right arrow (x
				// 130..150), which moves to the next year.
				handleYearChange(isIn(x, 130, 150) && isIn(y, topYbuttons, topYbuttons + boxSide));
			}
			
			// tick boxes
			if (!dragging && isIn(x, 180, 320) && isIn(y, topYbuttons, topYbuttons + 74.7f)) {
				redraw = true;
				// Rows are 25 px apart starting at topYbuttons. For example, y = 570 gives (570 -
				// 558) / 25 = 0, the first category, and y = 620 gives 62 / 25 = 2; the 74.7 limit
				// keeps the quotient at most 2.
				selectedCategories[(y - topYbuttons) / 25] = !selectedCategories[(y - topYbuttons) / 25];
			}
			
			// time slider
			if (isIn(x, 350 + sliderMargin, screenWidth - sliderMargin) &&
					isIn(y, (screenHeight - controlPanelHeight) + sliderHeight + sliderMargin / 2,
					(screenHeight - controlPanelHeight) + sliderHeight + sliderMargin / 2 + sliderHeight)) {
				redraw = true;
				// Converts to slider-local x on a slider 1024 - 350 - 60 = 614 px wide. The
				// returned 0..1 position is multiplied by 301 and truncated to a time point.
				int sliderX = x - (350 + sliderMargin);
				currentTimePoint =
					(int)(301 * changeSliderPosition(
							sliderX,
							screenWidth - 350 - 2 * sliderMargin,
							(float)currentTimePoint / 301));
			}
			
			// animation speed slider
			if (isIn(x, screenWidth - 300 + sliderMargin, screenWidth - sliderMargin) &&
					isIn(y, speedSliderY, speedSliderY + sliderHeight)) {
				redraw = true;
				int sliderX = x - (screenWidth - 300 + sliderMargin);
				globalAnimationSpeed = changeSliderPosition(sliderX, 300 - 2 * sliderMargin, globalAnimationSpeed);
			}
			
			// animation playback buttons
			if (!dragging && isIn(x, buttonsXbegin - buttonSpacing / 2, buttonsXbegin + 5 * buttonSpacing / 2) &&
					isIn(y, speedSliderY, speedSliderY + buttonSpacing)) {
				redraw = true;

				// buttons from the left: home, play/pause, end
				switch ((x - buttonsXbegin + buttonSpacing / 2) / buttonSpacing) {
				case 0:
					currentTimePoint = 0;
					break;
				case 1:
					animate = !animate;
					// Resetting the counter makes playback wait for a full step after every start.
					animateCounter = 0;
					break;
				case 2:
				case 3:
					currentTimePoint = 301;
					break;
				}
			}
			
			// stop at the end checkbox
			if (!dragging && isIn(x, buttonsXbegin + 3.5f * buttonSpacing, buttonsXbegin + 7 * buttonSpacing) &&
					isIn(y, speedSliderY, speedSliderY + buttonSpacing)) {
				redraw = true;
				stopAtAnimationEnd = !stopAtAnimationEnd;
			}
			
			if (redraw) {
				drawControlPanel();
				redrawData = true;
			}
		}
		
		/**
		 * For letter keys keyCode is the upper-case character, so 'H' matches both h and H.
		 */
		public void changeSettingsViaKey() {
			if (helpDisplayed) {
				if (keyCode == 'H') {
					helpDisplayed = false;
					drawControlPanel();
					redrawData = true;
				}
				return;
			}
			
			// Assumes a repaint is needed; only unhandled keys clear the flag.
			boolean redraw = true;
			switch (keyCode) {
			case '1':
				selectedCategories[0] = !selectedCategories[0];
				break;
			case '2':
				selectedCategories[1] = !selectedCategories[1];
				break;
			case '3':
				selectedCategories[2] = !selectedCategories[2];
				break;
			case 'N':
				handleYearChange(true);
				break;
			case 'P':
				handleYearChange(false);
				break;
			case ' ':
			case KeyEvent.VK_ENTER:
				animate = !animate;
				animateCounter = 0;
				break;
			case KeyEvent.VK_LEFT:
				currentTimePoint = 0;
				break;
			case KeyEvent.VK_RIGHT:
				currentTimePoint = 301;
				break;
			case KeyEvent.VK_UP:
				// Up and Down move one time point at a time, clamped to 0..301.
				currentTimePoint = min(currentTimePoint + keyTimeShift, 301);
				break;
			case KeyEvent.VK_DOWN:
				currentTimePoint = max(currentTimePoint - keyTimeShift, 0);
				break;
			case KeyEvent.VK_HOME:
				dataSliderPosition = 0;
				break;
			case KeyEvent.VK_END:
				dataSliderPosition = 1;
				break;
			case KeyEvent.VK_PAGE_UP:
				dataSliderPosition = max(dataSliderPosition - keySliderShift, 0);
				break;
			case KeyEvent.VK_PAGE_DOWN:
				dataSliderPosition = min(dataSliderPosition + keySliderShift, 1);
				break;
			case 'F':
				// F and S change the speed by 0.02 per press, clamped to 0..1.
				globalAnimationSpeed = min(1, globalAnimationSpeed + 0.02f);
				break;
			case 'S':
				globalAnimationSpeed = max(0, globalAnimationSpeed - 0.02f);
				break;
			case 'E':
				stopAtAnimationEnd = !stopAtAnimationEnd;
				break;
			case 'H':
				helpDisplayed = !helpDisplayed;
				break;
			default:
				redraw = false;
				break;
			}
			if (redraw) {
				drawControlPanel();
				redrawData = true;
			}
		}
		
		public void drawControlPanel() {
			
			// fill background
			int repeats = ceil((float)screenWidth / bgImage.width);
			for (int i = 0; i < repeats; i++) {
				image(bgImage, i * bgImage.width, screenHeight - controlPanelHeight);
			}
			
			// draw data slider
			drawSlider(0, screenHeight - controlPanelHeight, screenWidth, dataSliderPosition);
			
			// year selection
			fill(brownDark);
			
			textFont(fonts[1]);
			String textStr = "ročník";
			// Each heading is centred on its group by subtracting half its width from the centre
			// x.
			text(textStr, 85 - textWidth(textStr) / 2, (screenHeight - controlPanelHeight) + sliderHeight + 20 + textAscent() / 2);
			
			textFont(fonts[0]);
			textStr = years.get(selectedYear).name;
			int dataY = (screenHeight - controlPanelHeight) + 70;
			text(textStr, 65, dataY);
			// The arrow centres at x = 30 and 140 lie inside the 20..40 and 130..150 ranges that
			// clicks are tested against.
			drawButton(30, dataY - 5, BUTTON_PREV);
			drawButton(140, dataY - 5, BUTTON_NEXT);

			fill(brownDark);
			textFont(fonts[1]);
			textStr = "kategorie";
			text(textStr, 250 - textWidth(textStr) / 2, (screenHeight - controlPanelHeight) + sliderHeight + 20 + textAscent() / 2);
			textFont(fonts[0]);
			for (int i = 0; i < 3; i++) {
				// Box centres at y = 570 + i*25 match the row arithmetic in
				// changeSettingsViaClick.
				drawBox(195, (screenHeight - controlPanelHeight) + 70 + i * 25, selectedCategories[i]);
				switch (i) {
				case 0:
					textStr = "středoškoláci";
					break;
				case 1:
					textStr = "vysokoškoláci";
					break;
				case 2:
					textStr = "ostatní";
					break;
				}
				text(textStr, 215, (screenHeight - controlPanelHeight) + 70 + i * 25 + textAscent() / 2);
			}
			
			// time slider
			drawSlider(
					350 + sliderMargin,
					screenHeight - controlPanelHeight + sliderHeight + sliderMargin / 2,
					screenWidth - 350 - 2 * sliderMargin,
					(float)currentTimePoint / 301);
			fill(brownDark);
			textFont(fonts[0]);
			// Six labels from 15:00 to 20:00 are spread evenly from the slider's left edge to its
			// right edge minus the label width, so the last label ends flush with the slider.
			for (int i = 0; i <= 5; i++) {
				String s = (i+15) + (":00");
				int px =
					(int)map(i, 0, 5, 350 + sliderMargin,
						screenWidth - sliderMargin - textWidth(s));
				text(s, px, (screenHeight - controlPanelHeight) + 2 * sliderHeight + 3 * sliderMargin / 4 + textAscent());
			}
			
			// animation speed slider
			fill(brownDark);
			textFont(fonts[1]);
			textStr = "rychlost";
			text(textStr, screenWidth - 300 + sliderMargin / 2 - textWidth(textStr), speedSliderY + textAscent());
			drawSlider(screenWidth - 300 + sliderMargin, speedSliderY, 300 - 2 * sliderMargin, globalAnimationSpeed);
			fill(brownDark);
			textFont(fonts[1]);
			textStr = "časová osa";
			text(textStr, 350 + sliderMargin, speedSliderY + textAscent());
			
			// animation playback buttons
			drawButton(buttonsXbegin, speedSliderY + boxSide / 2, BUTTON_HOME);
			drawButton(buttonsXbegin + 2 * buttonSpacing, speedSliderY + boxSide / 2, BUTTON_END);
			if (animate) {
				// The middle button shows pause or play according to animate, so the panel has to
				// be repainted whenever that flag changes.
				drawButton(buttonsXbegin + buttonSpacing, speedSliderY + boxSide / 2, BUTTON_PAUSE);
			} else {
				drawButton(buttonsXbegin + buttonSpacing, speedSliderY + boxSide / 2, BUTTON_PLAY);
			}
			drawBox(buttonsXbegin + 4 * buttonSpacing, speedSliderY + boxSide / 2, stopAtAnimationEnd);
			text("skončit", buttonsXbegin + 5 * buttonSpacing, speedSliderY + textAscent());
			
			// help
			stroke(brownMedium);
			rect(screenWidth - 210, screenHeight - 60, 180, 30);
			text("nápověda & zásluhy", screenWidth - 195, screenHeight - 60 + 8 + textAscent());
		}
		
		/**
		 * position is the slider's left edge. The track is drawn faint, and the mover is drawn
		 * darker and inset by sliderOffset on every side.
		 */
		public void drawSlider(int position, int y, int sliderWidth, float sliderPos) {
			noStroke();
			int sliderMoverWidth;
			float sliderMoverPos;	
			fill(red(brownLight), green(brownLight), blue(brownLight), 64);
			rect(position, y, sliderWidth, sliderHeight);
			fill(red(brownLight), green(brownLight), blue(brownLight), 128);
			// The mover is 10% of the track width, and its centre is mapped into [half, width -
			// half] so it never overhangs. For the 614 px time slider the mover is 61 px wide and
			// its centre runs from 30 to 584, since half is integer-divided.
			sliderMoverWidth = (int)(sliderWidth * sliderMoverRatio);
			sliderMoverPos =
				map(sliderPos, 0, 1, sliderMoverWidth / 2, sliderWidth - sliderMoverWidth / 2);
			rect(position + sliderMoverPos - sliderMoverWidth / 2 + sliderOffset,
					y + sliderOffset,
					sliderMoverWidth - 2 * sliderOffset,
					sliderHeight - 2 * sliderOffset);
		}
		
		/**
		 * Works in slider-local x. A fresh press on the mover starts a drag and keeps the current
		 * position. Any other event moves the mover centre to x, clamped to the valid range, and
		 * returns the result on a 0..1 scale. For example, with width 614 (mover 61, half 30) at
		 * position 0.5 the centre is 307, and a press at x = 100 misses it and returns (100 - 30)
		 * / 554 ≈ 0.126.
		 */
		public float changeSliderPosition(int x, int sliderWidth, float sliderPos) {
			int sliderMoverWidth = (int)(sliderWidth * sliderMoverRatio);
			int sliderMoverPos =
				(int)map(sliderPos, 0, 1, sliderMoverWidth / 2, sliderWidth - sliderMoverWidth / 2);
			if (!dragging &&
					x > sliderMoverPos - sliderMoverWidth / 2 &&
					x < sliderMoverPos + sliderMoverWidth / 2) {
				dragging = true;
				// Later drag events subtract this offset, which keeps the grab point under the
				// cursor instead of snapping the mover centre to it.
				dragXOffset = x - sliderMoverPos;
				return sliderPos;
			} else {
				return map(constrain(x, sliderMoverWidth / 2, sliderWidth - sliderMoverWidth / 2),
					sliderMoverWidth / 2, sliderWidth - sliderMoverWidth / 2, 0, 1);
			}
		}
		
		/**
		 * (x, y) is the centre of the box; a filled box also gets a two-stroke tick drawn with a
		 * heavier line.
		 */
		public void drawBox(int x, int y, boolean filled) {
			strokeWeight(2);
			stroke(brownDark);
			noFill();
			rect(x - boxSide / 2, y - boxSide / 2, boxSide, boxSide);
			strokeWeight(5);
			if (filled) {
				line(x - boxSide / 2, y, x - boxSide / 8, y + boxSide / 3);
				line(x + boxSide / 2, y - boxSide / 2, x - boxSide / 8, y + boxSide / 3);
			}
			noStroke();
		}
		
		public void drawCircle(int x, int y, boolean filled) {
			
			strokeWeight(2);
			stroke(brownDark);
			noFill();
			
			// Calculate length of a biggest diagonal (from bottom left corner to top right
			// one) of a square that contains circle
			float d = sqrt(pow(boxSide, 2) + pow(boxSide, 2));
			
			// With boxSide 16, d ≈ 22.63, so the circle's centre lands at about x + 0.31, y +
			// 0.31.
			ellipse(x - boxSide / 2 + d / 2 - 3, y - boxSide / 2 + d / 2 - 3, boxSide, boxSide);
			if (filled) {
				strokeWeight(3);
				fill(brownDark);
				ellipse(x - boxSide / 2 + d / 2 - 3, y - boxSide / 2 + d / 2 - 3, 2 * boxSide / 5, 2 * boxSide / 5);
			}
			noStroke();
		}
		
		/**
		 * Icon kinds accepted by drawButton.
		 */
		final static int BUTTON_PLAY = 0;
		final static int BUTTON_PAUSE = 1;
		final static int BUTTON_HOME = 2;
		final static int BUTTON_END = 3;
		final static int BUTTON_NEXT = 4;
		final static int BUTTON_PREV = 5;
		
		/**
		 * Draws a 16 px outlined square centred at (x, y) with an icon inside. Integer division
		 * gives boxSide / 6 = 2 and 2 * boxSide / 6 = 5, so the icons span about ±5 px.
		 */
		public void drawButton(int x, int y, int buttonType) {
			strokeWeight(2);
			stroke(brownDark);
			noFill();
			rect(x - boxSide / 2, y - boxSide / 2, boxSide, boxSide);
			fill(brownDark);
			noStroke();
			switch (buttonType) {
			case BUTTON_HOME:
				triangle(x + 2 * boxSide / 6, y - 2 * boxSide / 6,
						x + 2 * boxSide / 6, y + 2 * boxSide / 6,
						x - boxSide / 6, y);
				rect(x - boxSide / 6 - boxSide / 6, y - 2 * boxSide / 6, boxSide / 6, 2 * boxSide / 3);
				break;
			case BUTTON_END:
				triangle(x - 2 * boxSide / 6, y - 2 * boxSide / 6,
						x - 2 * boxSide / 6, y + 2 * boxSide / 6,
						x + boxSide / 6, y);
				rect(x + boxSide / 6, y - 2 * boxSide / 6, boxSide / 6, 2 * boxSide / 3);
				break;
			case BUTTON_PLAY:
				triangle(x - boxSide / 4, y - 2 * boxSide / 6,
						x - boxSide / 4, y + 2 * boxSide / 6,
						x + 2 * boxSide / 6, y);
				break;
			case BUTTON_PAUSE:
				rect(x - boxSide / 4, y - 2 * boxSide / 6, boxSide / 4, 2 * boxSide / 3);
				rect(x + boxSide / 8, y - 2 * boxSide / 6, boxSide / 4, 2 * boxSide / 3);
				break;
			case BUTTON_NEXT:
				triangle(x - 2 * boxSide / 6, y - 2 * boxSide / 6,
						x - 2 * boxSide / 6, y + 2 * boxSide / 6,
						x + 2 * boxSide / 6, y);
				break;
			case BUTTON_PREV:
				triangle(x + 2 * boxSide / 6, y - 2 * boxSide / 6,
						x + 2 * boxSide / 6, y + 2 * boxSide / 6,
						x - 2 * boxSide / 6, y);
				break;
			}
			// Leaves fill turned off so that later shapes drawn by callers start unfilled.
			noFill();
		}
		
	}
	
	
	/* ============================================================================================
	 * == Data ====================================================================================
	 * ============================================================================================ */
	
	class Year {
		/**
		 * teams keeps file order; the column order and the indices stored in currentTeamLeft and
		 * currentTeamRight both follow it.
		 */
		String name;
		ArrayList<Team> teams;
		
		Year() {
			teams = new ArrayList<Team>();
		}
		
		public int numAxes() {
			// The top of the scale comes from the first team's final total, rounded up to whole
			// intervals: a total of 23400 gives ceil(4.68) = 5 axes and a 25000-point scale. This
			// needs at least one team.
			return ceil((float)teams.get(0).states[301].getTotalScore() / axesPointsInterval);
		}
		
		public int numSelectedTeams() {
			// Counts the teams whose category box is ticked, which is the number of columns drawn.
			int num = 0;
			for (int i = 0; i < teams.size(); i++) {
				if (!selectedCategories[teams.get(i).category]) continue;
				num++;
			}
			return num;
		}
		
		public void drawData() {
			
			// draw data
			int numColumns = numSelectedTeams();
			// Each column takes 30 px plus a 20 px gap, with one extra gap at the end. For
			// example, 20 teams need 20*50 + 20 = 1020 px, which with the 100 px left margin
			// exceeds 1024, so up to 96 px of scrolling applies.
			int columnsWidth = numColumns * (teamColumnWidth + teamColumnMargin) + teamColumnMargin;
			int horizontalShift;
			if (columnsWidth + dataLeftMargin < screenWidth) {
				horizontalShift = 0;
			} else {
				// Scrolling applies only when the columns overflow. The slider then maps 0..1 to a
				// shift of 0..(columnsWidth + dataLeftMargin - screenWidth).
				horizontalShift = (int) map(dataSliderPosition, 0, 1, 0, columnsWidth + dataLeftMargin - screenWidth);
			}
			
			// column counts only the visible teams, while i stays the index into teams; selections
			// store i, not the column.
			int column = 0;
			for (int i = 0; i < teams.size(); i++) {
				if (!selectedCategories[teams.get(i).category]) continue;
				
				// draw a team column
				int leftColumnPos = column * (teamColumnWidth + teamColumnMargin) + teamColumnMargin + dataLeftMargin - horizontalShift;
				teams.get(i).draw(
						leftColumnPos,
						screenHeight - controlPanelHeight - dataBottomMargin,
						numAxes() * axesPointsInterval,
						screenHeight - controlPanelHeight - dataBottomMargin - dataTopMargin);
				
				// draw additional information if selected
				if (currentTeamLeft == i || currentTeamRight == i) {
					if (currentTeamLeft == i) {
						fill(green);
						stroke(green, 155);
					}
					if (currentTeamRight == i) {
						fill(red);
						stroke(red, 155);
					}
					ellipse(
							leftColumnPos + teamColumnWidth / 2,
							screenHeight - controlPanelHeight - dataBottomMargin + 3,
							10, 10);
					strokeWeight(2);
					// level is the y of the top of the bonus segment, and the line drawn there
					// runs across the whole chart so the column can be compared with others.
					float level = teams.get(i).getLevel(screenHeight - controlPanelHeight - dataBottomMargin,
						numAxes() * axesPointsInterval, screenHeight - controlPanelHeight - dataBottomMargin - dataTopMargin);
					if (level != 0) {
						line(dataLeftMargin, level, screenWidth, level);
					}
					noStroke();
				}
				
				column++;
			}
		}
		
		/**
		 * Two columns of swatches whose alphas (100, 170 and 255, then 150) match those used in
		 * Team.draw, so the legend matches the bar segments.
		 */
		public void drawDataLegend() {
			int tickMargin = 30;
			int position = screenWidth - legendRightMargin;
			
			fill(red(brownLight), green(brownLight), blue(brownLight), 100);
			rect(position, legendTopMargin, 20, 20);
			fill(red(brownLight), green(brownLight), blue(brownLight), 255);
			text("Logické", position + tickMargin, legendTopMargin + textAscent() * 1.3f);
			
			fill(red(brownLight), green(brownLight), blue(brownLight), 170);
			rect(position, legendTopMargin + tickMargin, 20, 20);
			fill(red(brownLight), green(brownLight), blue(brownLight), 255);
			text("Programovací", position + tickMargin, legendTopMargin + tickMargin + textAscent() * 1.3f);
			
			fill(red(brownLight), green(brownLight), blue(brownLight), 255);
			rect(position, legendTopMargin + 2 * tickMargin, 20, 20);
			text("Šifrovací", position + tickMargin, legendTopMargin + 2 * tickMargin + textAscent() * 1.3f);
			
			fill(red(green), green(green), blue(green), 150);
			rect(position + 180, legendTopMargin, 20, 20);
			text("Bonus", position + 180 + tickMargin, legendTopMargin + textAscent() * 1.3f);
			
			fill(red(red), green(red), blue(red), 150);
			rect(position + 180, legendTopMargin + tickMargin, 20, 20);
			text("Penalizace", position + 180 + tickMargin, legendTopMargin + tickMargin + textAscent() * 1.3f);
		}
		
		public void drawDataBackground() {
			/* Draw background tiles */
			int repeatsX = ceil((float)screenWidth / bgImage.width);
			int repeatsY = ceil((float)(screenHeight - controlPanelHeight) / bgImage.height);
			for (int j = 0; j < repeatsY; j++) {
				for (int i = 0; i < repeatsX; i++) {
					image(bgImage, i * bgImage.width, screenHeight - controlPanelHeight - (j + 1) * bgImage.height);
				}
			}
			
			/* Draw horizontal grid lines */
			stroke(red(brownLight), green(brownLight), blue(brownLight), 64);
			strokeWeight(axesStroke);
			// Draws numAxes + 1 lines evenly spaced from the top margin to the baseline, so they
			// line up with the labels that drawDataAxes places from the bottom up.
			for (int i = 0; i <= numAxes(); i++) {
				line(dataLeftMargin, map(i, 0, numAxes(), dataTopMargin, screenHeight - controlPanelHeight - dataBottomMargin),
						screenWidth,             map(i, 0, numAxes(), dataTopMargin, screenHeight - controlPanelHeight - dataBottomMargin));
			}
			noStroke();
		}
		
		public void drawDataAxes() {
			/* Draw legend */
			drawDataLegend();
			
			/* Cover columns scrolled left of the data area */
			int repeatsY = ceil((float)(screenHeight - controlPanelHeight) / bgImage.height);
			for (int j = 0; j < repeatsY; j++) {
				image(bgImage, dataLeftMargin - bgImage.width, screenHeight - controlPanelHeight - (j + 1) * bgImage.height);
			}
			
			/* Draw vertical axis */
			stroke(red(brownLight), green(brownLight), blue(brownLight), 64);
			strokeWeight(axesStroke);
			line(dataLeftMargin, screenHeight - controlPanelHeight - dataBottomMargin, dataLeftMargin, dataTopMargin - 20);
			noStroke();

			/* Draw vertical axis labels */
			for (int i = 0; i <= numAxes(); i++) {
				// Labels 0, 5000 and so on run from the baseline upward and are right-aligned 10
				// px left of the axis.
				String string = "" + i * axesPointsInterval;
				fill(brownDark);
				text(string, dataLeftMargin - textWidth(string) - 10,
						map(i, 0, numAxes(), screenHeight - controlPanelHeight - dataBottomMargin, dataTopMargin) + textAscent() / 2);
			}
			
			/* Draw title */
			fill(brownDark);
			textFont(fonts[2]);
			String title = "InterLoS " + name;
			// The title starts right of the left logo, and its measured width positions the
			// category subtitle after it.
			text(title, logoImages[0].width + 10, 3 * dataTopMargin / 5);
			float immidiatelyAfterTitle = logoImages[0].width + 10 + textWidth(title);
			
			/* Draw logos */
			image(logoImages[0], 10, -10);
			image(logoImages[2], screenWidth - logoImages[2].width - 10, 10);
			image(logoImages[1], screenWidth - logoImages[2].width - 10 - logoImages[1].width - 10, 10);
			
			/* Type category subtitle */
			textFont(fonts[0]);
			boolean anyPrinted = false;
			String titleStr = "(";
			// When all three boxes are ticked one phrase is shown; otherwise the selected names
			// are joined with commas, and with none selected the result is "()".
			if (selectedCategories[0] && selectedCategories[1] && selectedCategories[2]) {
				titleStr += "všechny kategorie";
			} else {
				if (selectedCategories[0]) {
					titleStr += "středoškoláci";
					anyPrinted = true;
				}
				if (selectedCategories[1]) {
					if (anyPrinted) {
						titleStr += ", ";
					}
					titleStr += "vysokoškoláci";
					anyPrinted = true;
				}
				if (selectedCategories[2]) {
					if (anyPrinted) {
						titleStr += ", ";
					}
					titleStr += "ostatní";
					anyPrinted = true;
				}
			}
			titleStr += ")";
			text(titleStr, immidiatelyAfterTitle + 10, 3 * dataTopMargin / 5);
		}
		
		public void drawTeamInfo() {
			// Both indices are range-checked before use; the left panel is drawn at shift 0 and
			// the right one at 450.
			if (currentTeamLeft >= 0 && currentTeamLeft < teams.size()) teams.get(currentTeamLeft)
				.drawInfo(0, dataLeftMargin, screenHeight - controlPanelHeight - dataBottomMargin + teamDetailMargin);
			if (currentTeamRight >= 0 && currentTeamRight < teams.size()) teams.get(currentTeamRight)
				.drawInfo(450, dataLeftMargin, screenHeight - controlPanelHeight - dataBottomMargin + teamDetailMargin);
		}
		
		/**
		 * The close areas match the crosses drawn by Team.drawInfo at nameX + 415 and nameX + 865.
		 * Both branches return early so the same click does not also select a column.
		 */
		public void processClick(int x, int y) {
			// close left icon
			int nameX = dataLeftMargin;
			int nameY = screenHeight - controlPanelHeight - dataBottomMargin + teamDetailMargin;
			if (isIn(x, nameX + 415, nameX + 415 + 25) && isIn(y, nameY, nameY + 25)) {
				currentTeamLeft = -1;
				redrawData = true;
				return;
			}
			// close right icon
			if (isIn(x, nameX + 415 + 450, nameX + 415 + 450 + 25) && isIn(y, nameY, nameY + 25)) {
				currentTeamRight = -1;
				redrawData = true;
				return;
			}
			
			// set info teams if clicked
			int height = screenHeight - controlPanelHeight - dataBottomMargin;
			int numColumns = numSelectedTeams();
			int columnsWidth = numColumns * (teamColumnWidth + teamColumnMargin) + teamColumnMargin;
			int horizontalShift;
			if (columnsWidth + dataLeftMargin < screenWidth) {
				horizontalShift = 0;
			} else {
				horizontalShift = (int) map(dataSliderPosition, 0, 1, 0, columnsWidth + dataLeftMargin - screenWidth);
			}
			int column = 0;
			for (int i = 0; i < teams.size(); i++) {
				if (!selectedCategories[teams.get(i).category]) continue;
				int left = column * (teamColumnWidth + teamColumnMargin) + teamColumnMargin + dataLeftMargin - horizontalShift;
				// The hit area covers the full 290 px column height, whatever the team's score.
				if (isIn(x, left, left + teamColumnWidth) &&
						isIn(y, height - (screenHeight - controlPanelHeight - dataBottomMargin - dataTopMargin), height)) {
					// Any other mouse button selects nothing but still requests a redraw.
					if (mouseButton == LEFT) currentTeamLeft = i;
					else if (mouseButton == RIGHT) currentTeamRight = i;
					redrawData = true;
				}
				column++;
			}
		}
	}
	
	/**
	 * category holds one of these constants and is used as an index into selectedCategories.
	 */
	class Team {
		static final int HIGH_SCHOOL = 0;
		static final int COLLEGE = 1;
		static final int OTHER = 2;
		
		String name;
		int id;
		/**
		 * Indexed by time point 0..301 and filled by DataLoader.load.
		 */
		State states[];
		int category;
		
		Team() {
			states = new State[302];
		}
		
		private float getRatio(int pointsMax, int heightMax) {
			State state = states[currentTimePoint];
			int sum = state.getTotalScore();
			// When sum is non-zero this reduces to pointsMax / heightMax, the points per pixel. For
			// example, 25000 points over 290 px gives about 86.2 points per pixel, and every score
			// is divided by it to get a pixel height.
			return sum / map(sum, 0, pointsMax, 0, heightMax);
		}
		
		/**
		 * Returns the pixel y of the top of the logical, programming, idea and bonus stack above
		 * baseline y at the current time point; penalisation is not subtracted.
		 */
		public float getLevel(int y, int pointsMax, int heightMax) {
			State state = states[currentTimePoint];
			float proportion = getRatio(pointsMax, heightMax);
			return ceil(y - (state.scoreLogical / proportion) - (state.scoreProgramming / proportion)
					- (state.scoreIdea / proportion) - (state.bonus / proportion));
		}
		
		/**
		 * Segments are stacked upward from baseline y in the order logical, programming, idea,
		 * bonus; each height is the score divided by the points-per-pixel ratio, rounded up.
		 */
		public void draw(int x, int y, int pointsMax, int heightMax) {
			State state = states[currentTimePoint];
			float proportion = getRatio(pointsMax, heightMax);
			
			/* Draw scores */
			fill(red(brownLight), green(brownLight), blue(brownLight), 100);
			rect(x, ceil(y - (state.scoreLogical / proportion)),
					teamColumnWidth, ceil(state.scoreLogical / proportion));
			fill(red(brownLight), green(brownLight), blue(brownLight), 170);
			rect(x, ceil(y - (state.scoreLogical / proportion) - (state.scoreProgramming / proportion)),
					teamColumnWidth, ceil(state.scoreProgramming / proportion));
			fill(red(brownLight), green(brownLight), blue(brownLight), 255);
			rect(x, ceil(y - (state.scoreLogical / proportion) - (state.scoreProgramming / proportion)
					- (state.scoreIdea / proportion)),
					teamColumnWidth, ceil(state.scoreIdea / proportion));
			fill(red(green), green(green), blue(green), 150);
			rect(x, ceil(y - (state.scoreLogical / proportion) - (state.scoreProgramming / proportion)
					- (state.scoreIdea / proportion) - (state.bonus / proportion)),
					teamColumnWidth, ceil(state.bonus / proportion));
			fill(red(red), green(red), blue(red), 150);
			// Penalisation is drawn downward from the top of the bonus segment, over the stack,
			// rather than above it.
			int startPos = ceil(y - (state.scoreLogical / proportion) - (state.scoreProgramming / proportion)
					- (state.scoreIdea / proportion) - (state.bonus / proportion));
			rect(x, startPos, teamColumnWidth, state.penalisation / proportion);
			
			// No change labels are drawn at the final state.
			if (currentTimePoint == 301) return;
			
			/* Draw change information */
			int[] changes = getChanges();
			int changeStep = 0;
			textFont(fonts[3]);
			textAlign(CENTER);
			// Non-zero changes are stacked upward above the bar, 15 px per label. Index 0 is the
			// most recent step and is fully opaque, and older steps fade toward alpha 40.
			for (int i = 0; i < changes.length; i++) {
				if (changes[i] == 0) continue;
				if (changes[i] < 0) {
					fill(red(red), green(red), blue(red), map(i, changes.length, 0, 40, 255));
				} else {
					fill(red(green), green(green), blue(green), map(i, changes.length, 0, 40, 255));
				}
				text(changes[i], x + teamColumnWidth / 2, startPos - 5 - 15 * changeStep);
				changeStep++;
			}
			// Restores the default text alignment and font for the drawing code that follows.
			textAlign(LEFT, BASELINE);
			textFont(fonts[0]);
		}
		
		public int computeHistoryLength() {
			// Evaluates to 1 + 24 * speed, rounded down: speed 0.35 gives floor(9.4) = 9 steps,
			// speed 0 gives 1 and speed 1 gives 25.
			return floor(map(globalAnimationSpeed * 10, 0, 10, 1, 25));
		}
		
		public int[] getChanges() {
			int length = computeHistoryLength();
			int changes[] = new int[length];
			int index = 0;
			// Walks back from the current point. Near the start fewer steps exist, so the trailing
			// entries stay 0 and draw skips them; at point 3 only 3 entries are filled.
			for (int i = currentTimePoint; i > 0; i--) {
				if ((currentTimePoint - i) >= length) break;
				changes[index++] = getChangeBetweenStates(i, i - 1);
			}
			return changes;
		}
		
		/**
		 * Equals the difference in getTotalScore between the two states, since penalisation counts
		 * negatively.
		 */
		public int getChangeBetweenStates(int c, int p) {
			State current = states[c];
			State previous = states[p];
			int result = 0;
			result += current.scoreProgramming - previous.scoreProgramming;
			result += current.scoreLogical - previous.scoreLogical;
			result += current.scoreIdea - previous.scoreIdea;
			result += current.bonus - previous.bonus;
			result -= current.penalisation - previous.penalisation;
			return result;
		}
		
		/**
		 * A nameShift of 0 draws the left, green panel and any other value the red one; nameX and
		 * nameY are the unshifted top-left corner of a 440x70 box.
		 */
		public void drawInfo(int nameShift, int nameX, int nameY) {
			nameX += nameShift;
			
			// box
			fill(red(brownLight), green(brownLight), blue(brownLight), 64);
			rect(nameX, nameY, 440, 70);
			
			// ellipse color
			if (nameShift == 0) fill(green);
			else fill(red);
			
			// ellipse
			ellipse(nameX + 10, nameY + 15, 10, 10);
			
			// The text offsets that follow are measured from the dot's centre.
			nameX += 10;
			nameY += 15;

			
			fill(brownDark);
			
			textFont(fonts[1]);
			// The name is truncated to 20 characters so that the category label fits after it.
			String shortName = truncate(name, 20);
			text(shortName, nameX + 10, nameY + 5);
			float nameWidth = textWidth(shortName);
			textFont(fonts[0]);
			text("(" + getCategoryName() + ")", nameX + 30 + nameWidth, nameY + 5);
			
			text("Logické:", nameX + 10, nameY + 25);
			text("Programovací:", nameX + 10, nameY + 45);
			text("Šifrovací:", nameX + 210, nameY + 25);
			text("Penalizace:", nameX + 210, nameY + 45);
			
			State state = states[currentTimePoint];
			
			// Counts are right-aligned at x + 200 and x + 390, and point values at x + 170 and x +
			// 350.
			textAlign(RIGHT);
			text("(" + state.numberOfLogical + ")", nameX + 200, nameY + 25);
			text("(" + state.numberOfProgramming + ")", nameX + 200, nameY + 45);
			text("(" + state.numberOfIdea + ")", nameX + 390, nameY + 25);
			text("(" + (state.penalisation / 30) + ")", nameX + 390, nameY + 45);

			text("" + state.scoreLogical + " b", nameX + 170, nameY + 25);
			text("" + state.scoreProgramming + " b", nameX + 170, nameY + 45);
			text("" + state.scoreIdea + " b", nameX + 350, nameY + 25);
			text("" + state.penalisation + " b", nameX + 350, nameY + 45);
			
			textFont(fonts[1]);
			text("" + state.getTotalScore() + " b", nameX + 350, nameY + 5);
			textFont(fonts[0]);
			
			textAlign(LEFT);
			
			// The cross lands at dataLeftMargin + shift + 415, nameY + 8 relative to the original
			// nameY, inside the 25 px square that processClick tests.
			drawCross(nameX + 405, nameY - 7, 25);
		}
		
		/**
		 * Any string other than the two known values is treated as OTHER.
		 */
		public void parseAndSetCategory(String category) {
			if (category.equals("college")) {
				this.category = COLLEGE;
			} else if (category.equals("high_school")) {
				this.category = HIGH_SCHOOL;
			} else {
				this.category = OTHER;
			}
		}
		
		public String getCategoryName() {
			if (this.category == HIGH_SCHOOL) {
				return "středoškoláci";
			} else if (this.category == COLLEGE) {
				return "vysokoškoláci";
			} else {
				return "ostatní";
			}
		}
		
	}
	
	/**
	 * Counters for one team at one time point; the number fields appear only in the info panel,
	 * while the score fields also size the bars.
	 */
	class State {
		int numberOfLogical;
		int numberOfProgramming;
		int numberOfIdea;
		int scoreLogical;
		int scoreProgramming;
		int scoreIdea;
		int bonus;
		int penalisation;
		
		public int getTotalScore() {
			// Bonus adds to the total and penalisation subtracts from it; both the chart scale and
			// the info panel total use this value.
			return scoreLogical + scoreProgramming + scoreIdea + bonus - penalisation;
		}
	}
	
	
	/* ============================================================================================
	 * == Help ====================================================================================
	 * ============================================================================================ */
	
	class Help {
		
		public void draw() {
			// Covers the whole window on every frame. draw returns straight after it, so the chart
			// and panel are repainted through redrawData and drawControlPanel when help closes.
			background(brownMedium);
			
			/* Titles */
			textFont(fonts[2]);
			fill(brownDark);
			text("Nápověda", 80, 80);
			text("Zásluhy", 600, 80);
			
			/* Labels */
			textFont(fonts[0]);
			// Keys and descriptions are two separate multi-line strings drawn side by side, and
			// their lines pair up by position, so adding a line to one needs a matching line in
			// the other.
			String helpStr = "";
			helpStr += "Ročníky\n";
			helpStr += "    p\n";
			helpStr += "    n\n";
			helpStr += "Kategorie\n";
			helpStr += "    1\n";
			helpStr += "    2\n";
			helpStr += "    3\n";
			helpStr += "Týmy\n";
			helpStr += "     home\n";
			helpStr += "     end\n";
			helpStr += "     page up\n";
			helpStr += "     page down\n";
			helpStr += "     levé/pravé tlačítko\n";
			helpStr += "Animace\n";
			helpStr += "    mezerník/enter\n";
			helpStr += "    šipka vlevo/vpravo\n";
			helpStr += "    šipka dolů/nahoru\n";
			helpStr += "    s\n";
			helpStr += "    f\n";
			helpStr += "    e\n";
			helpStr += "Nápověda\n";
			helpStr += "    h\n";
			text(helpStr, 80, 150);

			/* Descriptions */
			helpStr = "";
			helpStr += "\n";
			helpStr += "předchozí ročník\n";
			helpStr += "následující ročník\n";
			helpStr += "\n";
			helpStr += "zahrnout/schovat středoškoláky\n";
			helpStr += "zahrnout/schovat vysokoškoláky\n";
			helpStr += "zahrnout/shocvat ostatní\n";
			helpStr += "Týmy\n";
			helpStr += "posun na začátek\n";
			helpStr += "posun na konec\n";
			helpStr += "posun na předchozí stránku\n";
			helpStr += "posun na další stránku\n";
			helpStr += "zobrazí detail týmu\n";
			helpStr += "\n";
			helpStr += "přehrání/pauza\n";
			helpStr += "skok na začátek/konec\n";
			helpStr += "skok na předchozí/následující minutu\n";
			helpStr += "snížit rychlost\n";
			helpStr += "zvýšit rychlost\n";
			helpStr += "skončit na konci\n";
			
			helpStr += "\n";
			helpStr += "otevřít/zavřít\n";
			
			text(helpStr, 270, 150);
			
			/* Thanks */
			helpStr = "";
			helpStr += "Autoři\n";
			helpStr += "   - Petr Novák\n";
			helpStr += "   - Karel Svoboda\n\n";
			helpStr += "Webová stránka soutěže\n";
			helpStr += "    soutez.example\n\n";
			helpStr += "Tento projekt by nevzniknul nebýt předmětu\n";
			helpStr += "PA055 Vizualizace komplexních dat vyučovaného\n";
			helpStr += "na Masarykově univerzitě. Vyučujícímu předmětu,\n";
			helpStr += "Pavlu Kovářovi, tímto děkujeme za tuto příležitost.\n\n";
			helpStr += "Taktéž chceme poděkovat všem organizátorům soutěže\n";
			helpStr += "InterLoS i soutěžícím, bez kterých nemohla být tato\n";
			helpStr += "vizualizace taková jaká je.";
			text(helpStr, 600, 150);
			
			/* Close icon */
			stroke(brownLight);
			fill(brownMedium);
			// Same rectangle as the panel's help button, so a click here reaches the toggle in
			// changeSettingsViaClick; y 640..670 lies inside the panel region that mousePressed
			// routes there.
			rect(screenWidth - 210, screenHeight - 60, 180, 30);
			fill(brownDark);
			textFont(fonts[1]);
			text("zavřít", screenWidth - 145, screenHeight - 60 + 8 + textAscent());
		}
		
	}

	
	/* ============================================================================================
	 * == Utility =================================================================================
	 * ============================================================================================ */
	
	public boolean isIn(float num, float begin, float end) {
		// Both bounds are inclusive.
		if ((num >= begin) && (num <= end)) {
			return true;
		} else {
			return false;
		}
	}
	
	public String truncate(String string, int maxLength) {
		if (string.length() > maxLength) {
			// The result is exactly maxLength characters: a 25-character name with limit 20
			// becomes its first 17 characters plus "...". maxLength must be at least 3.
			return string.substring(0, maxLength - 3) + "...";
		}
		return string;
	}
	
	/**
	 * (x, y) is the top-left corner, and the X spans boxSide / 2, which is 12 px for 25.
	 */
	public void drawCross(int x, int y, int boxSide) {
		strokeWeight(2);
		stroke(brownDark);
		line(x, y, x + boxSide / 2, y + boxSide / 2);
		line(x + boxSide / 2, y, x, y + boxSide / 2);
		noStroke();
	}
	
}
