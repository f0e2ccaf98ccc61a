/*
 * Maps each instrument constant to the planetary body it belongs to and a stamp-parameters
 * prototype built once when the enum class loads. Callers never get the stored prototype: they get
 * the result of its newInstance method, called with the internal flag and, when one is given, an
 * edition. The fields are set only in the constructor and never reassigned, so each constant's
 * body and prototype stay fixed while the program runs. A constant's name is how callers choose an
 * instrument, and body() reports the body that instrument covers.
 */
package edu.asu.msff.service;

import edu.asu.msff.params.AsterGTMStampParams;
import edu.asu.msff.params.AsterStampParams;
import edu.asu.msff.params.CRISMStampParams;
import edu.asu.msff.params.CallistoStampParams;
import edu.asu.msff.params.CeresFCStampParams;
import edu.asu.msff.params.CeresPublicFCParams;
import edu.asu.msff.params.ColorHRSCStampParams;
import edu.asu.msff.params.CraterStampParams;
import edu.asu.msff.params.CtxStampParams;
import edu.asu.msff.params.CustomStampParams;
import edu.asu.msff.params.DavinciStampParams;
import edu.asu.msff.params.DawnClaudiaFCParams;
import edu.asu.msff.params.DawnIAUFCParams;
import edu.asu.msff.params.DawnPaulFCParams;
import edu.asu.msff.params.DawnStampParams;
import edu.asu.msff.params.DawnVIRStampParams;
import edu.asu.msff.params.DigitalGlobeStampParams;
import edu.asu.msff.params.EMIRSStampParams;
import edu.asu.msff.params.EuropaStampParams;
import edu.asu.msff.params.FullResHiRiseStampParams;
import edu.asu.msff.params.GOESStampParams;
import edu.asu.msff.params.GanymedeStampParams;
import edu.asu.msff.params.HRSCStampParams;
import edu.asu.msff.params.HiRiseAnaglyphStampParams;
import edu.asu.msff.params.HiRiseDTMStampParams;
import edu.asu.msff.params.HiRiseStampParams;
import edu.asu.msff.params.IOStampParams;
import edu.asu.msff.params.KaguyaStampParams;
import edu.asu.msff.params.L1AsterStampParams;
import edu.asu.msff.params.LROCNacMosaicParams;
import edu.asu.msff.params.LROCStampParams;
import edu.asu.msff.params.MARSISParams;
import edu.asu.msff.params.MDISStampParams;
import edu.asu.msff.params.MachineLearningCraterParams;
import edu.asu.msff.params.MarciStampParams;
import edu.asu.msff.params.MarsRoverTraverse;
import edu.asu.msff.params.MocStampParams;
import edu.asu.msff.params.MolaStampParams;
import edu.asu.msff.params.NewAsterStampParams;
import edu.asu.msff.params.NewCRISMStampParams;
import edu.asu.msff.params.NewTIMSStampParams;
import edu.asu.msff.params.NewThemisStampParams;
import edu.asu.msff.params.OTESStampParams;
import edu.asu.msff.params.OmegaStampParams;
import edu.asu.msff.params.PaperParams;
import edu.asu.msff.params.PhobosCTXParams;
import edu.asu.msff.params.PhobosHRSCStampParams;
import edu.asu.msff.params.PoliticalParams;
import edu.asu.msff.params.PoliticalParams1;
import edu.asu.msff.params.PoliticalParams2;
import edu.asu.msff.params.ProjectedCTXParams;
import edu.asu.msff.params.ProjectedVikingStampParams;
import edu.asu.msff.params.SharadParams;
import edu.asu.msff.params.StampParams;
import edu.asu.msff.params.StreetParams;
import edu.asu.msff.params.TESStampParams;
import edu.asu.msff.params.TIMSStampParams;
import edu.asu.msff.params.ThemisStampParams;
import edu.asu.msff.params.ThemisThermalInertiaStampParams;
import edu.asu.msff.params.VenusCraterHerrickStampParams;
import edu.asu.msff.params.VenusCraterStampParams;
import edu.asu.msff.params.VikingStampParams;
import edu.asu.msff.params.WindParams;

public enum Instrument 
{
	/**
	 * The string and boolean arguments go straight to each params class's constructor; constants
	 * written with an empty argument list use that class's no-argument constructor instead.
	 */
	THEMIS                  	(Body.MARS,		new ThemisStampParams("themis",true)),
	THEMIS_TI                  	(Body.MARS,		new ThemisThermalInertiaStampParams("themis",true)),
	NEW_THEMIS                	(Body.MARS,		new NewThemisStampParams("themis",true)),
	
	TES                         (Body.MARS,		new TESStampParams()),
	EMIRS                       (Body.MARS,		new EMIRSStampParams()),
	
	MOC                         (Body.MARS,		new MocStampParams("moc",false)),
	
	VIKING                      (Body.MARS,		new VikingStampParams()),
	PROJ_VIKING                 (Body.MARS,		new ProjectedVikingStampParams()),

	CTX                         (Body.MARS,	    new CtxStampParams()),
	
	PROJECTED_CTX               (Body.MARS,	    new ProjectedCTXParams("ctx",false)),
	
	HIRISE                      (Body.MARS,		new HiRiseStampParams()),
	HIRISE_FULL                 (Body.MARS,	    new FullResHiRiseStampParams("hirise",false)),
	HIRISE_ANAGLYPH             (Body.MARS,		new HiRiseAnaglyphStampParams()),
	/**
	 * ANAGLYPH and HIRISE_ANAGLYPH use the same params class, but each constant builds its own
	 * instance, so they hold two separate prototype objects. InstrumentFetcher lists one name or
	 * the other depending on the client version.
	 */
	ANAGLYPH                    (Body.MARS,		new HiRiseAnaglyphStampParams()),
	HIRISE_DTM					(Body.MARS,		new HiRiseDTMStampParams()),
	
	HRSC                        (Body.MARS,		new HRSCStampParams()),
	
	PHOBOS_HRSC              	(Body.PHOBOS,	new PhobosHRSCStampParams()),
	PHOBOS_CTX              	(Body.PHOBOS,	new PhobosCTXParams()),
	
	COLOR_HRSC                  (Body.MARS,		new ColorHRSCStampParams()),
	CRISM                       (Body.MARS,		new CRISMStampParams("crism",false)),
	NEW_CRISM                   (Body.MARS,		new NewCRISMStampParams("crism",false)),
	OMEGA                       (Body.MARS,	    new OmegaStampParams()),
	SHARAD                      (Body.MARS,		new SharadParams()),
	MARSIS                      (Body.MARS,		new MARSISParams()),
	
	MARCI                       (Body.MARS,		new MarciStampParams()),
	MOLA                        (Body.MARS,		new MolaStampParams()),
	
	KAGUYA                      (Body.LUNA,	    new KaguyaStampParams()),
	
	CRATERS                     (Body.MARS,		new CraterStampParams()),
	ML_CRATERS                  (Body.MARS,		new MachineLearningCraterParams()),
	
	VENUS_CRATERS               (Body.VENUS,	new VenusCraterStampParams()),
	VENUS_CRATERS_HERRICK       (Body.VENUS,	new VenusCraterHerrickStampParams()),
	
	PAPERS                      (Body.MARS,		new PaperParams()),
	
	/**
	 * LROC is the only constant whose params constructor takes a boolean alone, with no string.
	 */
	LROC                        (Body.LUNA,		new LROCStampParams(false)),
	LROC_NAC_MOSAIC             (Body.LUNA,		new LROCNacMosaicParams()),
	NATIONAL               		(Body.EARTH,	new PoliticalParams()),
	SUBNATIONAL_1               (Body.EARTH,	new PoliticalParams1()),
	SUBNATIONAL_2               (Body.EARTH,	new PoliticalParams2()),
	STREETS                     (Body.EARTH,	new StreetParams()),
	
	ASTER                       (Body.EARTH,	new AsterStampParams()),
	NEW_ASTER                   (Body.EARTH,	new NewAsterStampParams()),
	L1_ASTER                    (Body.EARTH,	new L1AsterStampParams()),
	ASTER_GTM                   (Body.EARTH,	new AsterGTMStampParams()),
	OLD_TIMS                   	(Body.EARTH,	new TIMSStampParams()),
	TIMS                        (Body.EARTH,	new NewTIMSStampParams()),
	
	GOES                        (Body.EARTH,	new GOESStampParams()),
	
	FC                          (Body.VESTA,	new DawnStampParams()),
	VIR                         (Body.VESTA,	new DawnVIRStampParams()),
	
	DAWN_CLAUDIA_FC         (Body.VESTA,	new DawnClaudiaFCParams()),
	DAWN_IAU_FC             (Body.VESTA,	new DawnIAUFCParams()),
	DAWN_PAUL_FC         	(Body.VESTA,	new DawnPaulFCParams()),
	
	CERES_FC                	(Body.CERES,	new CeresFCStampParams()),
	DAWN_CERES_FC           (Body.CERES,	new CeresPublicFCParams()),
	
	MDIS                        (Body.MERCURY,	new MDISStampParams()),
	
	IO       	                (Body.IO,		new IOStampParams()),
	EUROPA                       (Body.EUROPA,	new EuropaStampParams()),
	GANYMEDE       	            (Body.GANYMEDE,	new GanymedeStampParams()),
	CALLISTO       	            (Body.CALLISTO,	new CallistoStampParams()),
	
	/**
	 * CUSTOM and DAVINCI are tied to Body.GENERIC rather than to a particular body.
	 */
	CUSTOM                    	(Body.GENERIC,	new CustomStampParams()),
	
	WIND                    	(Body.MARS,   	new WindParams()),
	MARS_ROVERS                 (Body.MARS,     new MarsRoverTraverse()),
	
	DIGITAL_GLOBE               (Body.EARTH,    new DigitalGlobeStampParams()),
	
	OTES                        (Body.BENNU,    new OTESStampParams()),
	
	/**
	 * The semicolon ends the constant list. Every params object above is built during enum class
	 * initialization, so an exception in any of those constructors makes the whole enum fail to
	 * initialize.
	 */
	DAVINCI						(Body.GENERIC,	new DavinciStampParams());
	
	
	/**
	 * Set once by the constructor and returned as-is by body().
	 */
	private Body body;
	/**
	 * Held as a prototype only; the public accessors pass its newInstance result back to the
	 * caller, never this reference.
	 */
	private StampParams params;
	
	public Body body() {
		return this.body;
	}
	/**
	 * Each call goes through newInstance, so callers receive whatever object newInstance produces
	 * for the given internal flag.
	 */
	public StampParams params( boolean internal ) {
		return this.params.newInstance(internal);
	}
	/**
	 * A null or zero-length edition falls back to the single-argument overload. For example,
	 * params("", true) behaves exactly like params(true); any other string, even one made only of
	 * spaces, is passed to newInstance(edition, internal).
	 */
	public StampParams params( String edition, boolean internal ) {
		if ((edition != null) && (edition.length() != 0))
			return this.params.newInstance(edition,internal);
		else
			return this.params( internal );
	}
	
	/**
	 * Enum constructors are implicitly private and run exactly once per constant, when the enum
	 * class initializes.
	 */
	private Instrument( Body newBody, StampParams newParams ) {
		this.body = newBody;
		this.params = newParams;
	}
	
	
	
}
