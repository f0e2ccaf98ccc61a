package edu.asu.jmars.layer.util.features;

import java.io.File;

/**
 * FeatureProvider provides loading and saving for a custom file type.
 *
 */
public interface FeatureProvider {
	/**
	 * Get a description of this feature provider that may be used in a
	 * FileFilter or other selection device.
	 * @return A description of the file type represented by this provider (e.g. "MSL Recon Tool shape file").
	 */
	public String getDescription();
	/**
	 * File based or otherwise.
	 */
	public boolean isFileBased();
	/**
	 * The proper extension for this file type.
	 */
	public String getExtension();
	/**
	 * Load a feature collection from the given filename, if indeed we recognize
	 * that filename.
	 * @param filename Absolute name of file or URL string to load features from.
	 * @return A new collection of features loaded from the provided file.
	 */
	public FeatureCollection load(String filename) ;
	/**
	 * Save a feature collection to the given filename.
	 * @param fc A collection of features to save to the provided file.
	 * @param filename Absolute name of file or URL string to save features to.
	 * @return The number of features saved to the given file.
	 */
	public int save(FeatureCollection fc, String filename) ;
	/**
	 * Performs a qualitative test about whether this provider represents this
	 * feature collection "well".  Some file types are more expressive than others.
	 * This helps the writer warn the user when an incomplete transformation is
	 * occurring.
	 * @param fc Feature collection to check for type compatibility with this provider.
	 * @return true if the given feature collection is highly representable by this provider.
	 */
	public boolean isRepresentable(FeatureCollection fc);
	/**
	 * Produces a list of files similar to the requested save file.
	 * @param fc Feature collection for which we would like to save.
	 * @param filename File name of the collection we want to save, e.g. myfile.qks.
	 * @return Array of file objects that represent files that already exist, e.g. { myfile.qks, myfile.mf }.
	 */
	public File[] getExistingSaveToFiles(FeatureCollection fc, String filename);

	
	/**
	 * Reports whether this provider's collections should become the default collection.
	 * Implementations decide the rule.
	 */
	public boolean setAsDefaultFeatureCollection();
}
