/*
 * Configuration template for graphics devices that adds matte support, image scaling support and
 * video mixing preferences to the screen template. VIDEO_MIXING takes an object value; the other
 * two take none. The public preference methods pass straight to the superclass.
 */
package org.havi.ui;

public class HGraphicsConfigTemplate extends HScreenConfigTemplate
{
  public static final int IMAGE_SCALING_SUPPORT = 14;
  public static final int MATTE_SUPPORT = 13;
  public static final int VIDEO_MIXING = 12;

  public Object getPreferenceObject(int preference)
  {
    return super.getPreferenceObject(preference);
  }

  public int getPreferencePriority(int preference)
  {
    return super.getPreferencePriority(preference);
  }

  public boolean isConfigSupported(HGraphicsConfiguration configuration)
  {
    // The score comes from the superclass, and zero or below counts as unsupported.
    return matchScore(configuration) > 0;
  }

  public void setPreference(int preference, int priority)
  {
    super.setPreference(preference, priority);
  }

  public void setPreference(int preference, Object object, int priority)
  {
    super.setPreference(preference, object, priority);
  }

  boolean isPreferenceWithObj(int preference)
  {
    // Video mixing is the only preference added here that carries an object.
    return (super.isPreferenceWithObj(preference)) || (preference == VIDEO_MIXING);
  }

  boolean isPreferenceWithoutObj(int preference)
  {
    return (super.isPreferenceWithoutObj(preference)) || (preference == MATTE_SUPPORT) || (preference == IMAGE_SCALING_SUPPORT);
  }

  int matchScore(HGraphicsConfiguration configuration)
  {
    int score = super.matchScore(configuration);
    if (score < 0)
      return score;
    return score;
  }
}
