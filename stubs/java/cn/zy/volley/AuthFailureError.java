// Stand-in for the maker's network library (cn.zy.volley): the error that getParams()/getHeaders() may throw.
package cn.zy.volley;

public class AuthFailureError extends com.android.volley.AuthFailureError {
}
