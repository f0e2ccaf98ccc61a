/*
 * Checks a user's credentials by writing the user id, password and product to an external PHP
 * script and reading the `AUTH:` and `TYPE:` markers it prints, then caches the outcome per user
 * id in a static map shared by all requests. The request-level `isAuthenticated` reads the request
 * parameters, reuses a cached entry younger than two hours when the password matches, and
 * otherwise runs the script; the two admin ids always bypass the cache. `isSignedIn` and `doPost`
 * read that shared cache after a check has run. `doPost` renders an HTML page saying whether the
 * user is internal and, for internal users only, lists cached users with their age.
 */
package edu.asu.msff.service;

import edu.asu.msff.util.ExecutionTimer;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class Authenticate
 */
public class Authenticate extends HttpServlet implements Servlet {
  static final long serialVersionUID = 1L;

  @Override
  protected void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException,
                                                                                            IOException {
    // GET requests are handled exactly like POST.
    doPost(request, response);
  }

  /**
   * One cached outcome of the external check; `timestamp` holds `System.currentTimeMillis()` when
   * stored and stays -1 until then.
   */
  private static class AuthResult {

    String  username      = null;
    String  password      = null;
    String  product       = null;
    long    timestamp     = -1;
    boolean teamUser      = false;
    boolean authenticatedUser = false;
  }

  /**
   * Keyed by the user id exactly as given, so ids differing only in case get separate entries; an
   * entry is replaced on each new check and removed only when found older than two hours.
   */
  private static Map<String, AuthResult> cachedAuthResults = new ConcurrentHashMap<String, AuthResult>();

  /**
   * Run once per uncached check; the script reads three lines from its standard input: user,
   * password, product.
   */
  private static final String               authCheckCommand   =
      "/local/php/bin/php /mars/themis/lib/php/auth/anyauth.php";

  protected void doPost(final HttpServletRequest request, final HttpServletResponse response) throws ServletException,
                                                                                             IOException {
    ExecutionTimer timer = new ExecutionTimer();
    String userid = request.getParameter("user");
    request.getParameter("password");
    boolean internalUser = isAuthenticated(request, timer);
    PrintWriter out = response.getWriter();
    response.setContentType("text/html;charset=UTF-8");
    out.println("<html>");
    out.println("<head>");
    out.println("<title>AUTH CHECK</title>");
    out.println("</head>");
    out.println("<body>");
    // The user id comes from the request, so it is HTML-escaped before being written.
    out.println("Based on the supplied information, " + OffsetFetcher.escapeHtml(userid) + " is a "
                                                                  + (internalUser ? "internal" : "public")
                                                                  + " user");
    out.println("<UL>");
    // the users signed in of late: for team users only
    for (AuthResult ar : internalUser ? cachedAuthResults.values() : Collections.<AuthResult>emptySet()) {
      out.println("<LI>" + OffsetFetcher.escapeHtml(ar.username) + " was authenticated "
                                                                       + (System.currentTimeMillis()
                                                                         - ar.timestamp) + " ms ago");
    }
    out.println("</UL>");
    out.println("</body>");
    out.println("</html>");
    out.close();
  }

  /**
   * Tests this request for authentication tokens.
   */
  public static boolean isAuthenticated(final HttpServletRequest request, final ExecutionTimer timer) {
    String userid = request.getParameter("user");
    String password = request.getParameter("password");
    String product = request.getParameter("product");
    // A missing or empty user id gives false without running the script or touching the timer.
    if (userid == null || userid.length() < 1) {
      return false;
    }
    try {
      // When the local host name starts with this prefix, any non-empty user id counts as internal
      // and nothing is cached; a failed host lookup is printed and falls through to the normal
      // check.
      if (InetAddress.getLocalHost().getHostName().startsWith("devhost")) {
        return true;
      }
    } catch (final Exception e) {
      e.printStackTrace();
    }
    // Admin ids match case-insensitively and always run the script, never reading the cache,
    // although the call still stores an entry.
    if (userid.equalsIgnoreCase("ops_admin") || userid.equalsIgnoreCase("qa_admin")) {
      timer.markAuthStartTime();
      boolean admin = isAuthenticated(userid, password, product);
      timer.markAuthEndTime();
      return admin;
    }
    boolean result = false;
    timer.markAuthStartTime();
    AuthResult priorAuth = cachedAuthResults.get(userid);
    if (priorAuth != null) {
      // 2 * 60 * 60 * 1000 = 7,200,000 ms, so entries older than two hours are dropped and checked
      // again.
      if (System.currentTimeMillis() - priorAuth.timestamp > 2 * 60 * 60 * 1000) {
        cachedAuthResults.remove(userid);
        result = isAuthenticated(userid, password, product);
      } else {
        // prior auth result is still considered valid!
        if (priorAuth.password.equals(password)) {
          // Returns the cached internal flag, not the authenticated flag.
          result = priorAuth.teamUser;
        } else {
          result = isAuthenticated(userid, password, product);
        }
      }
    } else {
      result = isAuthenticated(userid, password, product);
    }
    timer.markAuthEndTime();
    return result;
  }

  public static boolean isAuthenticated(String user, String pass, String product) {
    boolean authorizedUser = false;
    boolean internalUser = false;
    // Nulls become empty strings, so neither the lines written to the script nor the cached entry
    // hold null.
    if (user == null) {
      user = "";
    }
    if (pass == null) {
      pass = "";
    }
    if (product == null) {
      product = "";
    }
    Process process = null;
    try {
      process = Runtime.getRuntime().exec(authCheckCommand);
      PrintStream ps = new PrintStream(process.getOutputStream());
      ps.println(user);
      ps.println(pass);
      ps.println(product);
      // The password is replaced by a fixed mask in the log line.
      System.out.println(authCheckCommand + " : " + user + " xxx "
                                                                                    + product);
      ps.flush();
      // Waits for the script to exit, then reads only as many bytes as `available()` reports.
      process.waitFor();
      BufferedInputStream bis = new BufferedInputStream(process.getInputStream());
      int responseSize = bis.available();
      byte[] authResponse = new byte[responseSize];
      bis.read(authResponse);
      String responseStr = new String(authResponse);
      int authLoc = responseStr.indexOf("AUTH:");
      if (authLoc < 0) {
        authorizedUser = false;
      } else {
        // The four characters after `AUTH:` are compared case-insensitively to "true", e.g.
        // `AUTH:TRUE` authorizes; if fewer than four follow, `substring` throws and the catch
        // marks the user unauthorized.
        if (responseStr.substring(authLoc + 5, authLoc + 9).equalsIgnoreCase("true")) {
          authorizedUser = true;
        } else {
          authorizedUser = false;
        }
      }
      int typeLoc = responseStr.indexOf("TYPE:");
      if (typeLoc < 0) {
        internalUser = false;
      } else {
        // The seven characters after `TYPE:` must equal "private", e.g. `TYPE:private` makes the
        // user internal; any other value means public.
        if (responseStr.substring(typeLoc + 5, typeLoc + 12).equalsIgnoreCase("private")) {
          internalUser = true;
        } else {
          internalUser = false;
        }
      }
      // An authenticated admin id is internal whatever `TYPE` says.
      if (authorizedUser && (user.equalsIgnoreCase("ops_admin") || user.equalsIgnoreCase("qa_admin"))) {
        internalUser = true;
      }
      AuthResult authResult = new AuthResult();
      authResult.username = user;
      authResult.password = pass;
      authResult.product = product;
      authResult.timestamp = System.currentTimeMillis();
      authResult.teamUser = internalUser;
      authResult.authenticatedUser = authorizedUser;
      // Stored even when authorization fails, so later calls with the same password return the
      // stored flags until the entry expires.
      cachedAuthResults.put(user, authResult);
    } catch (final Exception e) {
      // On any failure both flags are false and nothing is cached.
      e.printStackTrace();
      System.out.println("Defaulting to unauthorized access!");
      authorizedUser = false;
      internalUser = false;
    } finally {
      // Runs on every path, closing all three streams and destroying the process.
      if (process != null) {
        close(process.getOutputStream());
        close(process.getInputStream());
        close(process.getErrorStream());
        process.destroy();
      }
    }
    if (authorizedUser && (user.equalsIgnoreCase("ops_admin") || user.equalsIgnoreCase("qa_admin"))) {
      internalUser = true;
    }
    System.out.println("AUTH request processed for: User = " + user);
    System.out.println("AUTH result: Authenticated User = " + authorizedUser
                                                                          + " Internal User = "
                                                                          + internalUser);
    // Only the internal flag is returned; callers see the authenticated flag only through the
    // cache.
    return internalUser;
  }

  /** Whether the request's user signed in with the request's password, as a team user or not. */
  public static boolean isSignedIn(final HttpServletRequest request, final ExecutionTimer timer) {
    String userid = request.getParameter("user");
    // Called for its side effect of refreshing the cache; its return value is ignored.
    isAuthenticated(request, timer);
    AuthResult ar = userid == null ? null : cachedAuthResults.get(userid);
    // True for any authenticated user, public or internal, whose cached password equals the
    // request's password; when the host-name shortcut returned early, the result rests on whatever
    // entry was cached before.
    return ar != null && ar.authenticatedUser && ar.password.equals(request.getParameter("password"));
  }

  /**
   * Close errors are ignored, so one failing stream does not stop the others from being closed.
   */
  private static void close(final Closeable c) {
    if (c != null) {
      try {
        c.close();
      } catch (IOException ioe) {
      }
    }
  }

  /**
   * Runs one check from the command line; the result shows only in the logged lines.
   */
  public static void main(String[] args) {
    String user = "dummy2";
    String pass = "PASSWORD_PLACEHOLDER";
    isAuthenticated(user, pass, "vesta");
  }
}
