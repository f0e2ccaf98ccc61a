/*
 * Serves the list of image types available for a given instrument and image id, and keeps static
 * tables that translate between short image-type codes and '#'-separated display text. A request
 * missing the instrument or the id gets an HTML usage page. Otherwise the instrument's StampParams
 * supplies the types, which are written as JSON or handed to OutputHandler, and then stats are
 * recorded. The static block fills two maps once, at class load; every servlet instance and both
 * static convert methods only read them afterwards. The convert methods consult the maps only for
 * CRISM, NEW_CRISM and LROC and echo their input for any other instrument.
 */
package edu.asu.msff.service;

import edu.asu.msff.params.StampParams;
import edu.asu.msff.util.ExecutionTimer;
import edu.asu.msff.util.OutputHandler;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Servlet implementation class ImageTypeLookup
 */
public class ImageTypeLookup extends HttpServlet
{
    private static final long serialVersionUID = 1L;

    /**
     * Keyed by the upper-cased code, with the display text stored as given; textToType is the
     * reverse, keyed by upper-cased text, so lookups in either direction ignore case.
     */
    private static HashMap<String, String> typeToText;
    private static HashMap<String, String> textToType;
    static
    {
        try
        {
            // Loads the PostgreSQL JDBC driver class so it can register itself; a failure is only
            // printed, and the maps below are still built.
            Class.forName("org.postgresql.Driver");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Both maps must exist before the first addTypeTextMapping call, because that method puts
        // into them directly.
        typeToText = new HashMap<String, String>();
        textToType = new HashMap<String, String>();

        // APL codes get exactly one entry each, with no suffix variants.
        addTypeTextMapping("MAF", "APL Images#Mafic Mineralogy");
        addTypeTextMapping("HYD", "APL Images#Bound Water");
        addTypeTextMapping("ICE", "APL Images#Water and CO2 Ice");
        addTypeTextMapping("IRA", "APL Images#IR Surface Brightness");
        addTypeTextMapping("FEM", "APL Images#Oxidized Iron Minerals");
        addTypeTextMapping("PHY", "APL Images#Hydroxylated Silicates");
        addTypeTextMapping("TRU", "APL Images#Enhanced Visible Color");

        // Each ASU entry expands into four codes; for example OLIVINE yields OLIVINE_RGB mapped to
        // "ASU Images#OLINDEX: Olivine#Color Index", along with _HSV, _BW and _NUM.
        addMSFFGeneratedMapping("OLIVINE", "ASU Images#OLINDEX: Olivine");
        addMSFFGeneratedMapping("OLIVINE2", "ASU Images#OLINDEX2: Olivine (slope insensitive)");
        addMSFFGeneratedMapping("LCP", "ASU Images#LCPINDEX: Low Calcium Pyroxene");
        addMSFFGeneratedMapping("HCP", "ASU Images#HCPINDEX: High Calcium Pyroxene");
        addMSFFGeneratedMapping("FERRIC", "ASU Images#ISLOPE1: Ferric Coatings");
        addMSFFGeneratedMapping("FE-OH", "ASU Images#BD2290: FeOH or MgOH Minerals");
        addMSFFGeneratedMapping("PHYLLO", "ASU Images#D2300: Fe or Mg Phyllosilicates");
        addMSFFGeneratedMapping("AL-OH", "ASU Images#BD2210: AlOH minerals");
        addMSFFGeneratedMapping("H2O-1", "ASU Images#BD1900: H20 1");
        addMSFFGeneratedMapping("H2O-2", "ASU Images#SINDEX: H20 2");
        addMSFFGeneratedMapping("H2O-3", "ASU Images#BD3000: H20 3");
        addMSFFGeneratedMapping("SULFATE", "ASU Images#BD2100: Monoydrated Sulfates");
        addMSFFGeneratedMapping("HYD-SI", "ASU Images#R2140 over R2250: Hydrated Silica");
        addMSFFGeneratedMapping("ZEOLITE", "ASU Images#R2240 minus R2540: Zeolite, Sulfates");
        addMSFFGeneratedMapping("AUTO-TRUE", "ASU Images#Enhanced True Color");
        addMSFFGeneratedMapping("COATING", "ASU Images#SH600 Coatings");
        addMSFFGeneratedMapping("FE-MIN", "ASU Images#BD920 Fe Mineralogy");
        addMSFFGeneratedMapping("SFERRIC", "ASU Images#BD530: Ferric Minerals");

        addMSFFGeneratedMapping("BD1300", "ASU Images#BD1300: Plagioclase with Fe2+ subsitution");
        addMSFFGeneratedMapping("BD1400", "ASU Images#BD1400: Hydrated or hydroxylated minerals");
        addMSFFGeneratedMapping("BD1750_2", "ASU Images#BD1750_2: Gypsum or alunite");
        addMSFFGeneratedMapping("BD1900_2", "ASU Images#BD1900_2: Bound H2O except monohydrated sulfates");
        addMSFFGeneratedMapping("BD2100_2", "ASU Images#BD2100_2: Monohydrated sulfates");
        addMSFFGeneratedMapping("BD2165", "ASU Images#BD2165: Pyrophillite and Kaolinite group");
        addMSFFGeneratedMapping("BD2190", "ASU Images#BD2190: Beidillite, allophane, and imogolite");
        addMSFFGeneratedMapping("BD2210_2", "ASU Images#BD2210_2: AlOH minerals");
        addMSFFGeneratedMapping("BD2230", "ASU Images#BD2230: Hydroxylated ferric sulfate");
        addMSFFGeneratedMapping("BD2250", "ASU Images#BD2250: Opal and other hydrated silica phases");
        addMSFFGeneratedMapping("BD2265", "ASU Images#BD2265: Jarosite, gibbsite, acid-leached nontronite");
        addMSFFGeneratedMapping("BD2290", "ASU Images#BD2290: Mg,FeOH minerals");
        addMSFFGeneratedMapping("BD2355", "ASU Images#BD2355: Chlorite, prehnite, pumpellyte");
        addMSFFGeneratedMapping("BD2500_2", "ASU Images#BD2500_2: Mg carbonates");
        addMSFFGeneratedMapping("BD3400_2", "ASU Images#BD3400_2: Carbonates");
        addMSFFGeneratedMapping("BD530", "ASU Images#BD530: Fine grained crystalline hematite");
        addMSFFGeneratedMapping("BD640_2", "ASU Images#BD640_2: Select ferric minerals (esp. maghemite)");
        addMSFFGeneratedMapping("BD860_2", "ASU Images#BD860_2: Select crystalline ferric minerals (esp. hematite)");
        addMSFFGeneratedMapping("BD920_2", "ASU Images#BD920_2: Crystalline ferric minerals and LCP");
        addMSFFGeneratedMapping("CINDEX2", "ASU Images#CINDEX2: Carbonates");
        addMSFFGeneratedMapping("D2200", "ASU Images#D2200: AlOH minerals");
        addMSFFGeneratedMapping("D2300", "ASU Images#D2300: Hydroxylated Mg,Fe-silicates");
        addMSFFGeneratedMapping("HCPINDEX2", "ASU Images#HCPINDEX2: Favors High-calcium pyroxene");
        addMSFFGeneratedMapping("ISLOPE", "ASU Images#ISLOPE: Ferric coatings");
        addMSFFGeneratedMapping("LCPINDEX2", "ASU Images#LCPINDEX2: Favors Low-calcium pyroxene");
        addMSFFGeneratedMapping("MIN2200", "ASU Images#MIN2200: Kaolinite group");
        addMSFFGeneratedMapping("MIN2250", "ASU Images#MIN2250: Opal and other hydrated silica phases");
        addMSFFGeneratedMapping("MIN2295_2480", "ASU Images#MIN2295_2480: Mg carbonates");
        addMSFFGeneratedMapping("MIN2345_2537", "ASU Images#MIN2345_2537: Ca/Fe carbonates");
        addMSFFGeneratedMapping("OLINDEX3", "ASU Images#OLINDEX3: Olivine");
        addMSFFGeneratedMapping("R770", "ASU Images#R770: Atm Dust/Ice");
        addMSFFGeneratedMapping("RBR", "ASU Images#RBR: npFeOx");
        addMSFFGeneratedMapping("SH600_2", "ASU Images#SH600_2: Select ferric minerals (esp. hematite and goethite)");
        addMSFFGeneratedMapping("SH770", "ASU Images#SH770: Select ferric minerals (reduced sensitivity to LCP)");
        addMSFFGeneratedMapping("SINDEX2", "ASU Images#SINDEX2: Mono- and poly-Hydrated sulfates");
        addMSFFGeneratedMapping("BD1435", "ASU Images#BD1435: CO2 ice, some hydrated minerals");
        addMSFFGeneratedMapping("BD1500_2", "ASU Images#BD1500_2: H2O ice on surface or in atmostphere");
        addMSFFGeneratedMapping("BD2600", "ASU Images#BD2600: H2O vapor (accounts for spectral slope)");
        addMSFFGeneratedMapping("BD3000", "ASU Images#BD3000: Bound H2O (accounts for spectral slope)");
        addMSFFGeneratedMapping("BD3100", "ASU Images#BD3100: H2O ice");
        addMSFFGeneratedMapping("BD3200", "ASU Images#BD3200: CO2 ice");
        addMSFFGeneratedMapping("ICER1_2", "ASU Images#ICER1_2: CO2 H2O ice mixtures");
        addMSFFGeneratedMapping("ICER2_2", "ASU Images#ICER2_2: CO2 versus water ice/soil");
        addMSFFGeneratedMapping("IRR2", "ASU Images#IRR2: Aphelion ice clouds versus seasonal or dust");
        addMSFFGeneratedMapping("IRR3", "ASU Images#IRR3: Aphelion ice clouds (higher values) versus seasonal or dust");
        addMSFFGeneratedMapping("R1080", "ASU Images#R1080: FAL browse product component");
        addMSFFGeneratedMapping("R1330", "ASU Images#R1330: IR albedo");
        addMSFFGeneratedMapping("R1506", "ASU Images#R1506: FAL browse product component");
        addMSFFGeneratedMapping("R2529", "ASU Images#R2529: TAN browse product component");
        addMSFFGeneratedMapping("R3920", "ASU Images#R2920: IC2 browse product component");
        
        
        
        // LROC codes go into the same two maps as the CRISM ones, so the convert methods can
        // resolve any code for any of the three instruments they handle.
        addTypeTextMapping("NAC", "LROC NAC");
        addTypeTextMapping("WAC_MONO_BLIND", "Deblinded LROC WAC MONO");
        addTypeTextMapping("WAC_MONO", "LROC PDS WAC MONO");
        
    }

    /**
     * @see HttpServlet#HttpServlet()
     */
    public ImageTypeLookup()
    {
        super();
    }

    /**
     * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse
     *      response)
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        // GET requests are handled exactly like POST.
        doPost(request, response);
    }

    /**
     * Writes a plain HTML help page with example query links; any exception is printed and
     * swallowed, so the client may receive a partial page.
     */
    private void displayUsageInfo(HttpServletRequest request, HttpServletResponse response)
    {
        try
        {
            response.setContentType("text/html");

            ServletOutputStream sos = response.getOutputStream();

            sos.println("<pre>Description:");
            sos.println("   This service returns a list of image types that can be requested from the ImageServer for");
            sos.println("   a particular instrument and image");
            sos.println("");
            sos.println("Parameters: ");
            sos.println("   instrument :  (Required) Example: THEMIS");
            sos.println("   id :          (Required) Example: I00816001");
            sos.println("");
            sos.println("Examples:</pre> ");
            // Each link is built from this request's own URL, so it points back at this servlet
            // with sample instrument and id parameters appended.
            sos.println("<a href=\""+request.getRequestURL().toString()
                    +"?instrument=themis&id=I00816001\">Look up a THEMIS image</a><p>");
            sos.println("<a href=\""+request.getRequestURL().toString()
                    +"?instrument=moc&id=M0301113\">Look up a MOC image</a><p>");
            sos.println("<a href=\""+request.getRequestURL().toString()
                    +"?instrument=ctx&id=P07_003763_1669_XN_13S044W\">Look up a CTX image</a><p>");
            sos.println("<a href=\""+request.getRequestURL().toString()
                    +"?instrument=hirise&id=PSP_001334_2215_RGB\">Look up a HiRISE image</a><p>");
            sos.println("<a href=\""+request.getRequestURL().toString()
                    +"?instrument=viking&id=004B04\">Look up a Viking image</a><p>");
            sos.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse
     *      response)
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException
    {

        // The same timer is passed to authentication and to stat recording, so recorded timing
        // covers the whole request.
        ExecutionTimer timer = new ExecutionTimer();
        boolean errorOccured = false;

        String instrumentStr = request.getParameter("instrument");
        String imageId = request.getParameter("id");

        // Both instrument and id are required; without either, only the usage page is sent and no
        // stats are recorded.
        if ((instrumentStr != null) && (imageId != null))
        {

            String versionStr = request.getParameter("version");

            float version = 0;
            if (versionStr != null)
            {
                try
                {
                    version = Float.parseFloat(versionStr);
                }
                catch (Exception e)
                {
                    // ignore, not a number...
                }
            }

            // Whether the caller is internal selects which StampParams variant the instrument
            // returns below.
            boolean internalUser = Authenticate.isAuthenticated(request, timer);

            // Enum lookup on the upper-cased name, so "themis" and "THEMIS" are equivalent; an
            // unknown name makes valueOf throw IllegalArgumentException, which this method does
            // not catch.
            Instrument instrument = Instrument.valueOf(instrumentStr.toUpperCase());
            StampParams stampTemplate = instrument.params(internalUser);

            List<String> imageTypes = new ArrayList<String>();

            try
            {
                // If the lookup throws, nothing is added, so the response still goes out with an
                // empty list and the error flag is passed to the stats.
                imageTypes.addAll(stampTemplate.getImageTypes(imageId, versionStr));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                errorOccured = true;
            }

            // return as json if format=json in the request string
            String requestedFormat = request.getParameter("format");

            // Matched case-insensitively; the JSON shape is an array holding one object, for
            // example [{"image_types":["MAF","HYD"]}].
            if ((requestedFormat != null) && requestedFormat.equalsIgnoreCase("json"))
            {

                PrintWriter out = response.getWriter();
                JSONArray jsonarray = new JSONArray();
                JSONObject json = new JSONObject();

                try
                {
                    json.put("image_types", imageTypes);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                jsonarray.put(json);

                out.println(jsonarray);
            }
            else
            {
                // Any other format value, or none, is rendered by OutputHandler.
                OutputHandler.output(request, response, imageTypes);
            }

            // Stats are recorded after the response body is written, with errorOccured marking a
            // failed type lookup.
            StatTracker.recordStats(request, timer, internalUser, errorOccured);
        }
        else
        {
            displayUsageInfo(request, response);
        }
    }

    /**
     * Registers four suffixed variants of one code, each with its own '#'-suffix on the text, so
     * one call adds four entries to each map.
     */
    private static void addMSFFGeneratedMapping(String type, String text)
    {
        addTypeTextMapping(type + "_RGB", text + "#Color Index");
        addTypeTextMapping(type + "_HSV", text + "#Color Overlay");
        addTypeTextMapping(type + "_BW", text + "#B&W Index");
        addTypeTextMapping(type + "_NUM", text + "#Numeric");
    }

    /**
     * A later call with the same upper-cased key overwrites the earlier entry in that map.
     */
    private static void addTypeTextMapping(String type, String text)
    {
        typeToText.put(type.toUpperCase(), text);
        textToType.put(text.toUpperCase(), type);

        // Text containing '&' is also registered under its prefix up to the '&', so a value cut
        // off there still resolves; for example "ASU Images#OLINDEX: Olivine#B&W Index" is also
        // keyed as "ASU IMAGES#OLINDEX: OLIVINE#B" and maps to OLIVINE_BW.
        if (text.contains("&"))
        {
            textToType.put(text.toUpperCase().substring(0, text.indexOf("&")), type);
        }
    }

    /**
     * For CRISM, NEW_CRISM and LROC, looks up the upper-cased code and falls back to the input
     * when no entry exists; every other instrument gets the input back unchanged. For example,
     * (CRISM, "maf") returns "APL Images#Mafic Mineralogy", while (CRISM, "xyz") returns "xyz". A
     * null type throws NullPointerException for those three instruments.
     */
    public static String convertTypeToText(Instrument instrument, String type)
    {
        String textVal = type;
        
        switch (instrument)
        {
            case CRISM:
            {
                textVal = typeToText.get(type.toUpperCase());

                if (textVal == null)
                {
                    textVal = type;
                }
                break;
            }
            case NEW_CRISM:
            {
                textVal = typeToText.get(type.toUpperCase());
                
                if (textVal == null)
                {
                    textVal = type;
                }
                break;
            }
            case LROC:
            {
                textVal = typeToText.get(type.toUpperCase());

                if (textVal == null)
                {
                    textVal = type;
                }
                break;
            }
            default:
                break;
        }

        return textVal;
    }

    /**
     * The reverse of convertTypeToText, with the same three-instrument rule and fallback to the
     * (possibly decoded) input. A null text throws NullPointerException at the '%' check for every
     * instrument.
     */
    public static String convertTextToType(Instrument instrument, String text)
    {
        // Only text containing '%' is URL-decoded, which also turns '+' into a space; for example
        // "...#B%26W Index" becomes "...#B&W Index" before the lookup and resolves to the _BW
        // code.
        if (text.contains("%"))
        {
            // Both the raw and the decoded text are printed to standard output.
            System.out.println("DECODING! text= "+text);
            text = URLDecoder.decode(text);
            System.out.println("new text = "+text);
        }
        
        String typeVal = text;

        switch (instrument)
        {
            case CRISM:
            {
                typeVal = textToType.get(text.toUpperCase());

                if (typeVal == null)
                {
                    typeVal = text;
                }
                break;
            }
            case NEW_CRISM:
            {
                typeVal = textToType.get(text.toUpperCase());
                
                if (typeVal == null)
                {
                    typeVal = text;
                }
                break;
            }

            case LROC:
            {
                typeVal = textToType.get(text.toUpperCase());

                if (typeVal == null)
                {
                    typeVal = text;
                }
                break;
            }
            default:
                break;
        }

        return typeVal;
    }

    /**
     * Running this triggers the static initializer, including the driver load, and prints the text
     * for MAF.
     */
    public static void main(String[] args)
    {
        System.out.println(typeToText.get("MAF"));
    }

}
