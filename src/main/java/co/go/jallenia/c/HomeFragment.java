/*
 * Home menu where each button either asks the navigator for a numbered screen or, for the scanner
 * button, starts a ZXing barcode scan. onViewCreated routes every button to onClick, which maps
 * the view id to a position. A scan result comes back through onActivityResult, where the XML text
 * is parsed into AadhaarDetails and an AadhaarDetailFragment replaces the main content, inheriting
 * this fragment's navigator. setNavigator must be called before any menu tap, since every
 * non-scanner path calls the navigator.
 */
package co.go.jallenia.c;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import co.go.jallenia.R;
import co.go.jallenia.activity.HomeActivity;
import co.go.jallenia.databinding.ActivityMainBinding;
import co.go.jallenia.model.AadhaarDetails;

import com.stanfy.gsonxml.GsonXmlBuilder;
import com.stanfy.gsonxml.XmlParserCreator;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private ActivityMainBinding binding;

    private void navigateTo(int position) {
        navigator.onPositionSelected(position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that did not come from the scan request,
        // and those go to the superclass; a null content means the user cancelled the scan.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            if (scanResult.getContents() == null) {
                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // GsonXml needs a parser source; this one makes a fresh pull parser on each
                    // call and wraps the checked parser exception in a RuntimeException so it fits
                    // the interface and lands in the outer catch.
                    XmlParserCreator xppFactory = new XmlParserCreator() {
                        @Override
                        public XmlPullParser createParser()  {
                            XmlPullParserFactory factory = null;
                            try {
                                factory = XmlPullParserFactory.newInstance();
                                return factory.newPullParser();
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                    };
                    // Maps the scanned XML onto AadhaarDetails; any failure here or while building
                    // the detail screen shows Invalid QR Code instead of crashing.
                    AadhaarDetails data = new GsonXmlBuilder().setXmlParserCreator(xppFactory).create().fromXml(scanResult.getContents(), AadhaarDetails.class);
                    AadhaarDetailFragment detailFragment = AadhaarDetailFragment.newInstance(data);
                    // The detail fragment needs this navigator because its back press calls
                    // navigator.onPositionSelected(0).
                    detailFragment.setNavigator(navigator);
                    ((HomeActivity) getActivity()).selectedItem = 19;
                    // commit schedules the replace to run later, swapping the main_content
                    // container over to the detail screen.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_content, detailFragment).commit();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Invalid QR Code", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Every menu button sets a non-empty url and a position from 1 to 18; only the scanner
        // button leaves url empty, with position 19.
        String url = "";
        int selectedItem = 0;
        switch (v.getId()) {
            case R.id.aadhaar_scanner:
                selectedItem = 19;
                break;
            case R.id.locate_center:
                url = getString(R.string.locate_center_url);
                selectedItem = 1;
                break;
            case R.id.download_aadhaar:
                url = getString(R.string.download_aadhaar_url);
                selectedItem = 2;
                break;
            case R.id.check_aadhaar_status:
                url = getString(R.string.check_aadhaar_status_url);
                selectedItem = 3;
                break;
            case R.id.check_aadhaar_number_mobile:
                url = getString(R.string.check_aadhaar_number_mobile_url);
                selectedItem = 4;
                break;
            case R.id.retrive_lost:
                url = getString(R.string.retrieve_lost_url);
                selectedItem = 5;
                break;
            case R.id.update_aadhaar_online:
                url = getString(R.string.update_aadhaar_online_url);
                selectedItem = 6;
                break;
            case R.id.update_request_post:
                url = getString(R.string.update_request_post_url);
                // Items 7, 17 and 18 put the pdf_viewer string in front of the address, the same
                // prefix WebViewFragment looks for to show its download button and strips off to
                // download the document.
                url = getString(R.string.pdf_viewer) + url;
                selectedItem = 7;
                break;
            case R.id.update_aadhaar_enrolment:
                url = getString(R.string.update_aadhaar_enrolment_url);
                selectedItem = 8;
                break;
            case R.id.update_status:
                url = getString(R.string.update_status_url);
                selectedItem = 9;
                break;
            case R.id.link_aadhaar:
                url = getString(R.string.link_aadhaar);
                selectedItem = 10;
                break;
            case R.id.link_aadhaar_status:
                url = getString(R.string.link_aadhaar);
                selectedItem = 11;
                break;
            case R.id.aadhaar_verify:
                url = getString(R.string.aadhaar_verify_url);
                selectedItem = 12;
                break;
            case R.id.verify_email_mobile:
                url = getString(R.string.verify_email_mobile_url);
                selectedItem = 13;
                break;
            case R.id.lock_unlock_bio:
                url = getString(R.string.lock_unlock_bio_url);
                selectedItem = 14;
                break;
            case R.id.account_linking_status:
                url = getString(R.string.account_linking_status_url);
                selectedItem = 15;
                break;
            case R.id.download_form:
                url = getString(R.string.download_form_url);
                selectedItem = 16;
                break;
            case R.id.valid_documents:
                url = getString(R.string.valid_documents_url);
                url = getString(R.string.pdf_viewer) + url;
                selectedItem = 17;
                break;
            case R.id.charges:
                url = getString(R.string.charges_url);
                url = getString(R.string.pdf_viewer) + url;
                selectedItem = 18;
                break;

        }
        // An empty url means the QR scanner was chosen
        if (!url.equals("")) {
            // The navigator receives only the position, so tapping the charges button, for
            // example, selects position 18.
            navigateTo(selectedItem);
        } else {
            // Checks that the device reports at least one camera before scanning; because the scan
            // is started for this support fragment, its result arrives later in this fragment's
            // onActivityResult.
            if (Camera.getNumberOfCameras() > 0) {
                IntentIntegrator.forSupportFragment(this).initiateScan();
            } else {
                Toast.makeText(getActivity(), "Camera not found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_main, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All nineteen buttons share this fragment as their listener, so onClick tells them apart
        // by view id.
        binding.charges.setOnClickListener(this);
        binding.downloadAadhaar.setOnClickListener(this);
        binding.downloadForm.setOnClickListener(this);
        binding.locateCenter.setOnClickListener(this);
        binding.updateAadhaarEnrolment.setOnClickListener(this);
        binding.updateAadhaarOnline.setOnClickListener(this);
        binding.updateRequestPost.setOnClickListener(this);
        binding.updateStatus.setOnClickListener(this);
        binding.validDocuments.setOnClickListener(this);
        binding.checkAadhaarStatus.setOnClickListener(this);
        binding.retriveLost.setOnClickListener(this);
        binding.checkAadhaarNumberMobile.setOnClickListener(this);
        binding.lockUnlockBio.setOnClickListener(this);
        binding.verifyEmailMobile.setOnClickListener(this);
        binding.aadhaarVerify.setOnClickListener(this);
        binding.accountLinkingStatus.setOnClickListener(this);
        binding.linkAadhaar.setOnClickListener(this);
        binding.linkAadhaarStatus.setOnClickListener(this);
        binding.aadhaarScanner.setOnClickListener(this);
    }
}
