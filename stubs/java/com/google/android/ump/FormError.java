// Stand-in for the UMP SDK's FormError (nothing fails here, so none is made).
package com.google.android.ump;

public class FormError {
}
