/*
 * The same web page screen as CreditActivity, under another activity name.
 */
package com.brinevik.horse;

public class MeigooActivity extends CreditActivity {
}
