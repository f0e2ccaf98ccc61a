/*
 * Deletes one custom stamp image file owned by a user and marks its database row with status 'D'.
 * After `Authenticate.isSignedIn` accepts the user, it looks up `image_location` for that user and
 * row id. It deletes the file only if the path starts with the data directory and the file exists,
 * then updates the row. The plain-text reply reports OK with a count only when the update touched
 * rows; every other outcome gets a failure message.
 */
package edu.asu.msff.service;

import edu.asu.msff.util.ExecutionTimer;
import edu.asu.msff.util.OutputHandler;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;

public class CustomStampDeleter extends HttpServlet {
  private static final long serialVersionUID = 1L;
  private static String     pghost;
  private static String     pgport;

  static {
    try {
      // Both JDBC drivers are loaded once per class load; a failure is only printed.
      Class.forName("com.mysql.jdbc.Driver");
      Class.forName("org.postgresql.Driver");
    } catch (Exception e) {
      e.printStackTrace();
    }
    pghost = "pgdb.example";
    pgport = "6432";
  }

  public static Connection getCollabConnection() throws SQLException {
    return Database.getCollabAdminConnection();
  }

  @Override
  protected void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException,
                                                                                            IOException {
    doPost(request, response);
  }

  protected void doPost(final HttpServletRequest request, final HttpServletResponse response) throws ServletException,
                                                                                             IOException {
    Connection c = null;
    PreparedStatement s = null;
    String password = null;
    long startTime = System.currentTimeMillis();
    // Only files whose stored path begins with this prefix may be deleted.
    String diskPath = "/mars/MS2/cs_data/";
    FileItem fileItem = null;
    response.setContentType("text/plain");
    int rowsDeleted = 0;
    String userid = request.getParameter("user");
    String id = request.getParameter("id");
    try {
      if (!Authenticate.isSignedIn(request, new ExecutionTimer())) {
        // Returning here still runs the `finally` block, which writes the failure message because
        // `rowsDeleted` is 0.
        return;
      }
      c = getCollabConnection();
      String sql = "select image_location from custom_stamps where user_name = ? and row_id = ?";
      System.out.println(sql);
      s = c.prepareStatement(sql);
      s.setString(1, userid);
      // A missing or non-numeric id throws, is caught below and ends in the failure message.
      s.setLong(2, Long.parseLong(id));
      ResultSet rs = s.executeQuery();
      // Only the first matching row is used; no row means nothing is deleted.
      if (rs.next()) {
        String image_location = rs.getString("image_location");
        if (image_location.startsWith(diskPath)) {
          File f = new File(image_location);
          if (f.exists()) {
            // The file is removed before the row is updated, so if the update throws, the file is
            // gone but the row keeps its old status.
            if (f.delete()) {
              // mark database to set file as deleted
              sql = "update custom_stamps set status = 'D' where user_name = ? and row_id = ?";
              System.out.println(sql);
              PreparedStatement update = c.prepareStatement(sql);
              update.setString(1, userid);
              update.setLong(2, Long.parseLong(id));
              rowsDeleted += update.executeUpdate();
              System.out.println(rowsDeleted + " rows deleted.");
              // Closed and nulled here, so the `finally` block neither rolls back nor closes this
              // connection again.
              c.close();
              c = null;
            } else {
              System.out.println("UNABLE TO DELETE REQUSTED FILE: " + image_location);
            }
          } else {
            System.out.println("FILE DOES NOT EXIST: " + image_location);
          }
        } else {
          System.out.println("FILE DOES NOT EXIST WITHIN THE CORRECT LOCATION: " + image_location);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      final String data;
      // The reply depends only on `rowsDeleted`; for example, one updated row gives "OK: 1 records
      // were deleted".
      if (rowsDeleted > 0) {
        data = "OK: " + rowsDeleted + " records were deleted";
      } else {
        data = "A problem occured deleting custom stamps";
      }
      OutputHandler.output(request, response, data);
      try {
        if (c != null) {
          // rollback is only allowed outside of auto-commit mode
          if (!c.getAutoCommit()) {
            c.rollback();
          }
          c.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Doubles each single quote, e.g. `it's` becomes `it''s`.
   */
  public String quoteString(final String str) {
    return str.replace("'", "''");
  }
}
