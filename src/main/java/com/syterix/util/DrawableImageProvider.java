package com.syterix.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.syterix.zoom.R;

/**
 * Class for Caching all Drawable objects
 * 
 * 
 */
public class DrawableImageProvider {

    private static Drawable default_profile_image;
    public static int LIST_VEHICLE_IMAGE_WIDTH = 111;
    public static int LIST_VEHICLE_IMAGE_HEIGHT = 81;
    /**
     * Slot i caches the drawable for defaultVehicleAssetTypeId[i] and is filled on first request.
     */
    private static Drawable[] vehicleAsset = new Drawable[13];
    /**
     * Must keep the same order and length as assetType, because the index found there selects the
     * drawable here.
     */
    private static int[] defaultVehicleAssetTypeId = { R.drawable.defualt_avt, R.drawable.defualt_car, R.drawable.defualt_dirtbike, R.drawable.defualt_jetski, R.drawable.defualt_powerboat, R.drawable.defualt_sailboat, R.drawable.defualt_moped,
            R.drawable.defualt_snowmobile, R.drawable.defualt_motorcycle, R.drawable.defualt_suv, R.drawable.defualt_truck, R.drawable.default_motorhome };

    private static String[] assetType = { KeyWord.ATVFOUR, KeyWord.CAR, KeyWord.DIRTBIKE, KeyWord.JETSKIWAVE, KeyWord.POWERBOAT, KeyWord.SAILBOAT, KeyWord.MOPED, KeyWord.SNOWMOBILE, KeyWord.MOTORBIKE, KeyWord.SUV, KeyWord.TRUCKMINI, KeyWord.MOTORHOME };

    /**
     * Return the Default Drawable for profile image
     * 
     * @param context
     *            current activity
     * @return {@link Drawable} default profile drawable
     */
    public static Drawable getDefaultProfileDrawable(Context context) {

        // Loaded once through the first caller's context and then kept in a static field for every
        // later caller.
        if (default_profile_image == null) {
            default_profile_image = context.getResources().getDrawable(R.drawable.account_profile_image);
        }
        return default_profile_image;
    }

    /**
     * Returns the vehicle type id
     * 
     * @param type
     *            vehicle type
     * @return position of the given vehicle, or 0 if the type is unknown
     */
    private static int findVehicleAssetTypeId(String type) {

        for (int i = 0; i < assetType.length; i++) {

            // Matching ignores case. A null type matches nothing and falls back to index 0.
            if (assetType[i].equalsIgnoreCase(type)) {
                return i;
            }
        }
        return 0;
    }

    private static int getVehicleAssertId(String assetType) {

        int assertId = defaultVehicleAssetTypeId[findVehicleAssetTypeId(assetType)];
        return assertId;
    }

    /**
     * Return the Defualt Drawable for vehicle
     * 
     * @param context
     *            context of the current activity
     * @param assertGroupType
     *            type of the asset group
     * @return {@link Drawable} : default Drawable for the vehicle
     */
    public static Drawable getVehicleAssetTypeDrawable(Context context, String assertGroupType) {

        int id = findVehicleAssetTypeId(assertGroupType);
        // Unknown types share slot 0, so they get the first type's drawable.
        if (vehicleAsset[id] == null) {

            vehicleAsset[id] = context.getResources().getDrawable(defaultVehicleAssetTypeId[id]);
        }
        return vehicleAsset[id];
    }
}
