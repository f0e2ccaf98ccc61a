package edu.asu.msff.params;

/***************************************************************************************************************************************************************************************************
 * 
 * The StampParams subclass for Io. It is a subclass of the
 * JupiterStampParams and sets the where clause and the instrument name.
 * 
 *
 *************************************************************************************************************************************************************************************************/
public class IOStampParams extends JupiterStampParams {

	/*****************************************************************************************************************************************************
	 * The constructor for IOStampParams. It restricts the query to the Io
	 * target.
	 * 
	 ****************************************************************************************************************************************************/
	public IOStampParams() {
		// These run after the superclass constructors finish, so they replace any values set
		// there.
		this.whereClause = "target = 'IO'";
		this.instrumentName="IO";
	}

	/*****************************************************************************************************************************************************
	 * This method returns a new instance of this class.
	 * 
	 * @param internal
	 *            Whether or not the user is internal.
	 * @return A new StampParams instance.
	 ****************************************************************************************************************************************************/
	@Override
	public StampParams newInstance(boolean internal) {
		// Returns a fresh IOStampParams, so the Io restriction is set again.
		return new IOStampParams();
	}
}
