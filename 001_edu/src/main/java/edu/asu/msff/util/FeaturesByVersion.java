/*
 * Maps client version numbers to the named features they may use, with each feature keyed by a
 * threshold set just below the release that added it. getFeatures scans every threshold and
 * collects each feature whose key the version exceeds. The isFeatureSupported overloads test
 * membership in that list, and the String form parses the version first.
 */
package edu.asu.msff.util;

import java.util.ArrayList;
import java.util.HashMap;

public class FeaturesByVersion {

  static HashMap<Float, String> featuresByVersion = new HashMap<Float, String>();
  
  public static final String NUMERIC_STAMPS = "Numeric Stamps";
  public static final String TI_STAMPS      = "THEMIS TI Stamps";
  
  static {
    //A feature is supported by every version strictly greater than its key
    featuresByVersion.put(new Float(1.2001),    "HiRISE Anaglyphs");
    featuresByVersion.put(new Float(1.2002),    "Custom CRISM");
    
    featuresByVersion.put(new Float(1.2198),    "HiRISE DTMs");
    featuresByVersion.put(new Float(1.2199),    "HRSC DTMs");
    
    featuresByVersion.put(new Float(1.2998),    "Projected CTX");
    featuresByVersion.put(new Float(1.2999),    "THEMIS BWS");
    
    featuresByVersion.put(new Float(1.3098),    "Projected HiRISE");
    
    featuresByVersion.put(new Float(1.3099),    "Davinci");
    
    featuresByVersion.put(new Float(1.3999),    "Wind");
    
    featuresByVersion.put(new Float(3.0999),    NUMERIC_STAMPS);
    
    featuresByVersion.put(new Float(3.1099),    TI_STAMPS);
  }
  
  /**
   * The result follows HashMap iteration order, not version order. Example: 1.3f exceeds 1.2001
   * through 1.2999 but not 1.3098, which gives the six features up to THEMIS BWS.
   */
  public static ArrayList<String> getFeatures(float version) {
    ArrayList<String> features = new ArrayList<String>();
    
    for(Float f : featuresByVersion.keySet()) {
      if(version > f) {
        features.add(featuresByVersion.get(f));
      }
    }
    
    
    return features;
  }
  
  /**
   * A version string that does not parse as a float yields false rather than an exception; "3.1"
   * exceeds 3.0999, so Numeric Stamps is supported.
   */
  public static boolean isFeatureSupported(String feature, String version) {
    try {
      Float f = new Float(version);
      return isFeatureSupported(feature, f);
    } catch (Exception e) {
    }
    return false;
  }
  
  public static boolean isFeatureSupported(String feature, float version) {
    ArrayList<String> features = getFeatures(version);
    if(features.contains(feature)) {
      return true;
    } else {
      return false;
    }
  }
  
  public static void main(String[] args) {
    System.out.println(getFeatures(1.3f));
    
    System.out.println(isFeatureSupported(NUMERIC_STAMPS, "3.1"));
    System.out.println(isFeatureSupported(TI_STAMPS, "3.11"));
  }
  
}
