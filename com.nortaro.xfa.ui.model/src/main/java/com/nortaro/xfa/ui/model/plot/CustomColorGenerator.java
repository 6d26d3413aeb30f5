package com.nortaro.xfa.ui.model.plot;

import com.nortaro.xfa.chart.common.model.ColorModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared color source. Indexes 0-15 are the fixed seeds, and later indexes are derived from a seed
 * and cached. Because a derived color depends only on its index, an index always yields the same
 * color.
 */
public class CustomColorGenerator
{
    public static final int NUM_INIT_COLOR = 16;

    private ColorModel[] initColors = new ColorModel[NUM_INIT_COLOR];
    private List<ColorModel> colors;
    private int counter = 0;

    // singleton
    private static CustomColorGenerator instance;

    /**
     * @return color generator
     */
    public static CustomColorGenerator getInstance()
    {
    	if (instance == null)
    		instance = new CustomColorGenerator();
    	
    	return instance;
    }

    private CustomColorGenerator()
    {
        counter = 0;
        initColors();

        // The list always starts with the 16 seeds, and clearColorList never trims below them.
        colors = new ArrayList<ColorModel>(NUM_INIT_COLOR);
        for (int i = 0; i < NUM_INIT_COLOR; ++i)
        	colors.add(initColors[i]);
    }

    /**
     * Reset the counter to start from index 0
     */
    public void reset()
    {
        // Cached derived colors are kept, so the next run hands out the same sequence without
        // regenerating.
        counter = 0;
    }

    /**
     * Clear all the generated colors
     */
    public void clearColorList()
    {
    	counter = 0;
    	// Only derived colors past the seeds are dropped. They come back identical when requested
    	// again.
    	while (colors.size() > NUM_INIT_COLOR)
    		colors.remove(colors.size() - 1);
    }

    /**
     * @return The number of colors in the generator.
     */
    public int getColorCount()
    {
        return colors.size();
    }

    /**
     * Init seed colors
     */
    private void initColors()
    {
        initColors[0] = new ColorModel(0x33, 0x70, 0xEB);
        initColors[1] = new ColorModel(0x0C, 0xD1, 0x28);
        initColors[2] = new ColorModel(0x00, 0x00, 0x00);
        initColors[3] = new ColorModel(0xFF, 0x08, 0x06);
        initColors[4] = new ColorModel(0xFF, 0x99, 0x33);
        initColors[5] = new ColorModel(0x80, 0x80, 0x80);
        initColors[6] = new ColorModel(0x99, 0x66, 0x00);
        initColors[7] = new ColorModel(0xF2, 0x08, 0x84);
        initColors[8] = new ColorModel(0x3F, 0xB3, 0xFA);
        initColors[9] = new ColorModel(0x1C, 0xB5, 0x2E);
        initColors[10] = new ColorModel(0xB3, 0x00, 0xB3);
        initColors[11] = new ColorModel(0xFF, 0x66, 0x94);
        initColors[12] = new ColorModel(0xE3, 0xE8, 0x28);
        initColors[13] = new ColorModel(0xC2, 0x97, 0xE6);
        initColors[14] = new ColorModel(0x1C, 0xEE, 0x8F);
        initColors[15] = new ColorModel(0x99, 0xFF, 0xFF);
    }

    /**
     * Generate a color using the cache first. If the color exists in the cache
     * then it will return that color. If the color does not have corresponding
     * color in the cache, then it will generate one.
     * 
     * @return a color object
     */
    public ColorModel getNextColor()
    {
    	// The counter never exceeds colors.size(), so the new color is appended exactly at
    	// position counter and the list stays contiguous.
    	if (colors.size() <= counter)
    	{
            ColorModel model = customizeColor(counter);
	        colors.add(model);
        }

        // Returns the color at the counter value before the increment.
        counter++;
        return colors.get(counter - 1);
    }

    /**
     * Takes a seed color and changes it depending on which cycle the color is
     * in. Cycles repeat every three rounds through the seeds: the first keeps
     * the seed's red, the second keeps the seed's green, the third keeps the
     * seed's blue. The other two components get 'index' added (modulo 256).
     * 
     * @param index
     *            the position of the color to generate.
     * @return A new color the is a slightly altered version of a seed color.
     */
    private ColorModel customizeColor(int index)
    {
        ColorModel model = new ColorModel();
        
        // Example: index 37 gives seedIndex 5 and reIndex (37 / 16) % 3 = 2. Blue is then kept
        // from seed 5 (0x80), and red and green become (0x80 + 37) % 256 = 165.
        int seedIndex = index % NUM_INIT_COLOR;
        // Seeds are never passed here. Indexes 16-31 give reIndex 1 (green kept), 32-47 give 2
        // (blue kept), 48-63 give 0 (red kept), and the pattern then repeats.
        int reIndex = (index / NUM_INIT_COLOR) % 3;

        // set red
        if (reIndex == 0)
            model.R = initColors[seedIndex].R;
        else
        {
            // Taking modulo 0x100 keeps each component within 0..255. The index is never negative
            // because the counter starts at 0.
            model.R = (initColors[seedIndex].R + index) % 0x100;
        }

        // set green
        if (reIndex == 1)
            model.G = initColors[seedIndex].G;
        else
            model.G = (initColors[seedIndex].G + index) % 0x100;

        // set blue
        if (reIndex == 2)
            model.B = initColors[seedIndex].B;
        else
            model.B = (initColors[seedIndex].B + index) % 0x100;

        return model;
    }

}
