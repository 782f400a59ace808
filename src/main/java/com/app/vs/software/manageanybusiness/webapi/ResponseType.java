/*
 * String constants for web API responses: status values "1", "2" and "0" for success, already
 * created and failure, plus message texts for success and specific failure reasons such as an
 * invalid password or a duplicate.
 */
package com.app.vs.software.manageanybusiness.webapi;

public class ResponseType {


     public final static String STATUS_SUCCESS = "1";
     public final static String STATUS_ALREADY_CREATED = "2";
     public final static String STATUS_FAILURE = "0";



      public final static String MSG_SUCCESS = "success";

      public final static String MSG_FAIL_INVALID_JSON = "InvalidJson";

      public final static String MSG_FAIL_INVALID_PWD = "InvalidPassword";
      public final static String MSG_FAIL_INVALID_USERNAME = "UserNotExist";

      public final static String MSG_USERNAME_NOT_AVAILABLE = "UsernameNotAvailable";
      public final static String MSG_ALREADY_CREATED="UserAlreadyCreated";
      public final static String MSG_FAIL_DUPLICATE="Duplicate";

}
