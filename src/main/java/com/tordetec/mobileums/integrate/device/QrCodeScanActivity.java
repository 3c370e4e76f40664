/*
 * Exposes the barcode scanner library's capture screen under a class of this package, with no
 * added behaviour.
 */
package com.tordetec.mobileums.integrate.device;

import com.journeyapps.barcodescanner.CaptureActivity;

public class QrCodeScanActivity extends CaptureActivity {
}
