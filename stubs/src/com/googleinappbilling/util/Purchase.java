// Stand-in for the Google Play in-app billing helper's Purchase (no served package).
package com.googleinappbilling.util;

public class Purchase {
}
