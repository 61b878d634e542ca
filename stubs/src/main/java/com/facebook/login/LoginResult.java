// Stand-in of the Facebook SDK.
package com.facebook.login;

public class LoginResult {
}
