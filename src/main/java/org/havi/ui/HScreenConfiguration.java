package org.havi.ui;

import com.cl.bdj.helper.BDJPlaneControlHelper;

import java.awt.Dimension;
import java.awt.Point;

/**
 * The HScreenConfiguration class is the parent class for device-specific
 * configuration classes. Instances of this class shall not be created.
 * @see HScreenConfigTemplate
 */
public abstract class HScreenConfiguration {
    // constructor(s)
    /**
     * HScreenConfiguration constructor.
     */
    HScreenConfiguration() {
    }
    
    // public method(s)
    /**
     * This method converts a position relative to this configuration to the
     * corresponding position relative to another configuration. This
     * implementation returns the given position unchanged.
     * @param to the configuration to be converted to
     * @param p the geometrically correct position to be transformed
     * @return a <CODE>Point</CODE> containing the transformed position
     */
    public Point convertTo(final HScreenConfiguration to, final Point p) {
        // The same Point instance is returned, not a copy, and the target configuration is
        // ignored, so a caller that changes the result also changes its argument.
        return p;
    }
    /**
     * This method determines whether this configuration employs flicker
     * filtering.
     * @return true if flicker filtering is enabled, false if not
     */
    public boolean getFlickerFilter() {
        return m_useFlickerFilter;
    }
    /**
     * This method determines whether this configuration employs interlacing.
     * @return true if interlacing is enabled, false if not
     */
    public boolean getInterlaced() {
        return m_useInterlaced;
    }
    /**
     * This method returns the offset of another configuration's screen area
     * relative to the screen area of this configuration, in screen pixels.
     * @param to the configuration to compare with this configuration
     * @return a <CODE>Dimension</CODE> containing the offset of the second
     * configuration relative to the first
     */
    public Dimension getOffset(final HScreenConfiguration to) {
        // The screen areas are normalized to 0..1, so their difference is scaled by the screen
        // size: index 0 scales x and index 1 scales y. For example, with x of 0.0 and 0.25 on a
        // 1920 wide screen the offset is 480.
        int[] screenSize = BDJPlaneControlHelper.getScreenSize();
        
        HScreenRectangle rect1 = this.getScreenArea();
        HScreenRectangle rect2 = to.getScreenArea();
        
        // The cast truncates toward zero, so fractional pixels are dropped and negative offsets
        // round up.
        return new Dimension((int)((rect2.x - rect1.x) * screenSize[0]), 
                                (int)((rect2.y - rect1.y) * screenSize[1]));
    }
    /**
     * This method gets the pixel aspect ratio to be used by the HAVi device.
     * @return a <CODE>Dimension</CODE> containing the numerator and
     * denominator of the pixel aspect ratio
     */
    public Dimension getPixelAspectRatio() {
        return m_pixelAspectRatio;
    }
    /**
     * This method gets the pixel resolution of the HAVi device.
     * @return a <CODE>Dimension</CODE> containing the pixel horizontal (x)
     * and vertical (y) resolution
     */
    public Dimension getPixelResolution() {
        return m_pixelResolution;
    }
    /**
     * This method gets the screen area in which the HAVi device is to be used,
     * expressed in normalized (0..1) coordinates.
     * @return a <CODE>HScreenRectangle</CODE> containing the position
     * and size of the screen area. for the screen device.
     */
    public HScreenRectangle getScreenArea() {
        return m_screenArea;
    }
    /**
     * 디스플레이 화면의 Aspect ratio.
     * 1) 화면의 크기 720x480 인 경우: PAR(width:height) 10:11 이면 4/3, 40:33 이면 16/9
     * 2) 화면의 크기 720x576 인 경우: PAR(width:height) 1150:1053 이면 4/3, 4600:3159 이면 16/9
     * 그 외에는 16/9
     * @return the screen aspect ratio
     */
    Dimension getScreenAspectRatio() {
        // Maps a known pixel resolution and pixel aspect ratio pair to 4:3 or 16:9. Every other
        // case, including a null resolution or ratio, gives 16:9.
        Dimension l_aspect = null;
    
        Dimension res = this.getPixelResolution();
        Dimension par = this.getPixelAspectRatio();
        // The resolution has no default and stays null until a template sets it, so this guard is
        // reached before any REQUIRED resolution is applied.
        if (res == null || par == null)
            return new Dimension(16, 9);
    
        // Ratios are compared by cross-multiplying, so no division is done and scaled forms also
        // match. For example, 20:22 counts as 10:11, and 40:33 matches 120/99 because 33*120 and
        // 40*99 are both 3960.
        if (res.equals(new Dimension(720, 480))) { // case 1
            // if ( par == 10/11 ) 4 : 3
            if (par.height * 10 == par.width * 11) l_aspect = new Dimension(4, 3);
            // if ( par == 120/99 ) 16/9
            else if (par.height * 120 == par.width * 99) l_aspect = new Dimension(16, 9);
        }
        else if (res.equals(new Dimension(720, 576))) { // case 2
            // if ( par == 1150/1053 ) 4 : 3
            if (par.height * 1150 == par.width * 1053)
                l_aspect = new Dimension(4, 3);
            // if ( par == 4600/3159 ) 16/9
            else if (par.height * 4600 == par.width * 3159)
                l_aspect = new Dimension(16, 9);
        }
    
        // Also covers a 720x480 or 720x576 resolution whose pixel aspect ratio matches neither
        // listed value.
        if (l_aspect == null) l_aspect = new Dimension(16, 9);
    
        return l_aspect;
    }
    
    /**
     * Only preferences with priority REQUIRED are applied; PREFERRED and other priorities leave
     * the current value unchanged. A null template changes nothing.
     */
    void setHScreenConfiguration(HScreenConfigTemplate template) {
        if(template == null) return;
    
        /*
         * Interlaced, required 설정 관련 
         */
        if ( template.getPreferencePriority( HScreenConfigTemplate.INTERLACED_DISPLAY ) == HScreenConfigTemplate.REQUIRED )
        {
            // The flags are only ever set to true here, so a later template cannot switch
            // interlacing or flicker filtering off again.
            m_useInterlaced = true;
        }
        
        /*
         * FlickerFilter, required 설정 관련
         */
        if ( template.getPreferencePriority( HScreenConfigTemplate.FLICKER_FILTERING ) == HScreenConfigTemplate.REQUIRED)
        {
            m_useFlickerFilter = true;
        }
    
        /*
         * PIXEL_RESOLUTION 설정 관련
         */
        {
            int pri = template.getPreferencePriority( HScreenConfigTemplate.PIXEL_RESOLUTION);
            Object obj = template.getPreferenceObject(HScreenConfigTemplate.PIXEL_RESOLUTION);
    
            // instanceof already rejects null. An object of the wrong type is ignored without an
            // error.
            if( obj != null && obj instanceof Dimension && pri == HScreenConfigTemplate.REQUIRED)
            {
                // The template's object is stored by reference, so later changes to it through the
                // template show in this configuration.
                m_pixelResolution = (Dimension)obj;
            }
            
        }
    
        /*
         * PIXEL_ASPECT_RATIO 설정 관련
         */
        {
            int pri = template.getPreferencePriority( HScreenConfigTemplate.PIXEL_ASPECT_RATIO);
            Object obj = template.getPreferenceObject(HScreenConfigTemplate.PIXEL_ASPECT_RATIO);
    
            if( obj != null && obj instanceof Dimension && pri == HScreenConfigTemplate.REQUIRED )
            {
                m_pixelAspectRatio = (Dimension)obj;
            }
        }
    
        /*
         * SCREEN_AREA 설정 관련
         */
        {
            int pri = template.getPreferencePriority( HScreenConfigTemplate.SCREEN_RECTANGLE);
            Object obj = template.getPreferenceObject(HScreenConfigTemplate.SCREEN_RECTANGLE);
            if( obj != null && obj instanceof HScreenRectangle && pri == HScreenConfigTemplate.REQUIRED )
            {
                m_screenArea = (HScreenRectangle)obj;
            }    
        }
    }
    
    // data(s)
    private HScreenRectangle m_screenArea = new HScreenRectangle(0.0F, 0.0F, 1.0F, 1.0F);

    private boolean m_useFlickerFilter = false;

    private Dimension m_pixelAspectRatio = new Dimension(1, 1);

    /**
     * Null until a REQUIRED PIXEL_RESOLUTION is applied, so getPixelResolution may return null.
     */
    private Dimension m_pixelResolution;

    private boolean m_useInterlaced = false;
    
}
