/*
 * Shows the fields of an AadhaarDetails object as one labelled line per field and lets the user
 * share them as plain text. The object travels in the fragment arguments: newInstance stores it,
 * onCreate reads it back, and onViewCreated fills the bound layout and wires the share button.
 * While its view exists, the fragment is registered with the host BackPressBaseActivity, and a
 * back press sends the navigator to position 0.
 */
package co.go.jallenia.c;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.go.jallenia.R;
import co.go.jallenia.activity.BackPressBaseActivity;
import co.go.jallenia.databinding.BarcodeLayoutBinding;
import co.go.jallenia.model.AadhaarDetails;

public class AadhaarDetailFragment extends BaseFragment implements BackPressBaseActivity.BackPressListener {
    private BarcodeLayoutBinding binding;
    private AadhaarDetails data;

    /**
     * Keeping the data in the arguments rather than only in a field lets Android restore it when
     * it re-creates the fragment, which is why AadhaarDetails must be Serializable here.
     */
    public static AadhaarDetailFragment newInstance(AadhaarDetails data) {
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        AadhaarDetailFragment fragment = new AadhaarDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean handleBackPress() {
        // Always consumes the press and hands control to navigator position 0, so the navigator
        // must already be set, as HomeFragment does before showing this screen.
        navigator.onPositionSelected(0);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Works only for instances built by newInstance, since otherwise getArguments() returns
        // null.
        data = (AadhaarDetails) getArguments().getSerializable("data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.barcode_layout, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        ((BackPressBaseActivity) getActivity()).removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BackPressBaseActivity) getActivity()).addListener(this);
        // Each value is appended to a bold label and parsed as HTML, and a null field shows as the
        // text null; Address 2 joins locality and village with a space.
        binding.name.setText(Html.fromHtml("<b>Name</b> : " + data.getName()));
        binding.sonof.setText(Html.fromHtml("<b>C/O</b> : " + data.getCareOf()));
        binding.address1.setText(Html.fromHtml("<b>Address 1</b> : " + data.getHouse()));
        binding.address2.setText(Html.fromHtml("<b>Address 2</b> : " + data.getLocality() + " " + data.getVillage()));
        binding.district.setText(Html.fromHtml("<b>District</b> : " + data.getDistrict()));
        binding.street.setText(Html.fromHtml("<b>Street</b> : " + data.getStreet()));
        binding.dob.setText(Html.fromHtml("<b>Birth Year</b> : " + data.getYearOfBirth()));
        binding.pincode.setText(Html.fromHtml("<b>Pincode</b> : " + data.getPostalCode()));
        binding.gender.setText(Html.fromHtml("<b>Gender</b> : " + data.getGender()));
        binding.state.setText(Html.fromHtml("<b>State</b> : " + data.getState()));
        binding.uid.setText(Html.fromHtml("<b>UID</b> : " + data.getUid()));
        binding.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same lines as the screen without HTML, one per line, and sends them
                // through a chooser so the user picks the receiving app.
                String shareBody = "Name : " + data.getName() + "\n" +
                        "C/O : " + data.getCareOf() + "\n" +
                        "Address 1 : " + data.getHouse() + "\n" +
                        "Address 2 : " + data.getLocality() + " " + data.getVillage() + "\n" +
                        "District : " + data.getDistrict() + "\n" +
                        "Street : " + data.getStreet() + "\n" +
                        "Birth Year : " + data.getYearOfBirth() + "\n" +
                        "Pincode : " + data.getPostalCode() + "\n" +
                        "Gender : " + data.getGender() + "\n" +
                        "State : " + data.getState() + "\n" +
                        "UID : " + data.getUid();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share using"));
            }
        });
    }
}
