/*
 * Maps a vehicle or fuel type string to an Android drawable resource id through parallel lookup
 * tables. Each vehicle getter first finds the position of the type in assetType, ignoring case,
 * and then reads the table for the wanted icon style at that same position. Fuel types work the
 * same way, using fuelType and its two id tables. The tables are static and never change, so every
 * method is a pure lookup with no shared mutable state.
 */
package com.syterix.util;

import com.syterix.zoom.R;

/**
 * Class for providing the image Id's which needs to be cached
 * 
 * 
 */
public class ImageIdProvider {

    /**
     * Every vehicle id table holds 12 entries in the same order as assetType. An entry added,
     * dropped or moved in one table without the same change in assetType gives the icon of a
     * different vehicle type.
     */
    private static int[] mapPointerDarkBlueId = { R.drawable.pointer_avt, R.drawable.pointer_car, R.drawable.pointer_dirtbike, R.drawable.pointer_jetski, R.drawable.pointer_powerboat, R.drawable.pointer_sailboat, R.drawable.pointer_scooter,
            R.drawable.pointer_snowmobile, R.drawable.pointer_sportsbike, R.drawable.pointer_suv, R.drawable.pointer_truck, R.drawable.pointer_motorhome };
    private static int[] mapPointerOrangeId = { R.drawable.pointer_avt_orng, R.drawable.pointer_car_orng, R.drawable.pointer_dirtbike_orng, R.drawable.pointer_jetski_orng, R.drawable.pointer_powerboat_orng, R.drawable.pointer_sailboat_orng,
            R.drawable.pointer_scooter_orng, R.drawable.pointer_snowmobile_orng, R.drawable.pointer_sportsbike_orng, R.drawable.pointer_suv_orng, R.drawable.pointer_truck_orng, R.drawable.pointer_motorhome_orng };
    /**
     * Sets the index used by all vehicle tables. For example, a type equal to KeyWord.CAR, in any
     * case, is index 1, so getMapPointerDarkBlueId returns R.drawable.pointer_car and
     * getFilterVehicleAssetTypeId returns R.drawable.filter_car.
     */
    private static String[] assetType = { KeyWord.ATVFOUR, KeyWord.CAR, KeyWord.DIRTBIKE, KeyWord.JETSKIWAVE, KeyWord.POWERBOAT, KeyWord.SAILBOAT, KeyWord.MOPED, KeyWord.SNOWMOBILE, KeyWord.MOTORBIKE, KeyWord.SUV, KeyWord.TRUCKMINI, KeyWord.MOTORHOME };
    private static int[] filterVehicleAssetTypeId = { R.drawable.filter_atv, R.drawable.filter_car, R.drawable.filter_dirtbike, R.drawable.filter_jetski, R.drawable.filter_powerboat, R.drawable.filter_sailboat, R.drawable.filter_scooter,
            R.drawable.filter_snowmobile, R.drawable.filter_sportsbike, R.drawable.filter_suv, R.drawable.filter_truck, R.drawable.filter_motorhome };
    private static int[] wishlistVehicleAssetTypeId = { R.drawable.wishlist_avt, R.drawable.wishlist_car, R.drawable.wishlist_dirtbike, R.drawable.wishlist_jetski, R.drawable.wishlist_powerboat, R.drawable.wishlist_sailboat, R.drawable.wishlist_scooter,
            R.drawable.wishlist_snowmobile, R.drawable.wishlist_sportsbike, R.drawable.wishlist_suv, R.drawable.wishlist_truck, R.drawable.wishlist_motorhome };
    private static int[] defaultVehicleAssetTypeId = { R.drawable.defualt_avt, R.drawable.defualt_car, R.drawable.defualt_dirtbike, R.drawable.defualt_jetski, R.drawable.defualt_powerboat, R.drawable.defualt_sailboat, R.drawable.defualt_moped,
            R.drawable.defualt_snowmobile, R.drawable.defualt_motorcycle, R.drawable.defualt_suv, R.drawable.defualt_truck, R.drawable.default_motorhome };

    /**
     * Fuel names and both fuel id tables are aligned by position, five entries each, the same way
     * the vehicle tables are.
     */
    private static String[] fuelType = { KeyWord.GAS, KeyWord.DIESEL, KeyWord.HYBRID, KeyWord.BIO_DIESEL, KeyWord.ELECTRICS };
    private static int[] fuelTypeId = { R.drawable.fuel_type_gasoline, R.drawable.fuel_type_diesel, R.drawable.fuel_type_hybrid, R.drawable.fuel_type_biodiesel, R.drawable.fuel_type_electric };

    /**
     * Used in place of fuelTypeId when getFuelTypeId is called with fuelInclued set to true.
     */
    private static int[] fuelTypeIdWithOutPlusSign = { R.drawable.fuel_type_gasoline_without_plus, R.drawable.fuel_type_diesel_without_plus, R.drawable.fuel_type_hybrid_without_plus, R.drawable.fuel_type_biodiesel_without_plus, R.drawable.fuel_type_electric_without_plus };

    private static int[] vehicleType30x30Id = { R.drawable.ic_vt_avt, R.drawable.ic_vt_car, R.drawable.ic_vt_dirtbike, R.drawable.ic_vt_jetski, R.drawable.ic_vt_powerboat, R.drawable.ic_vt_sailboat, R.drawable.ic_vt_scooter,
            R.drawable.ic_vt_snowmobile, R.drawable.ic_vt_motorcycle, R.drawable.ic_vt_suv, R.drawable.ic_vt_truck, R.drawable.ic_vt_motorhome };
    private static int[] vehicleType198x198Id = { R.drawable.ic_ve_atv_big_nb, R.drawable.ic_ve_car_big_nb, R.drawable.ic_ve_dirtbike_big_nb, R.drawable.ic_ve_jetski_big_nb, R.drawable.ic_ve_powerboat_big_nb, R.drawable.ic_ve_sailboat_big_nb,
            R.drawable.ic_ve_moped_big_nb, R.drawable.ic_ve_snowmobile_big_nb, R.drawable.ic_ve_sportsbike_big_nb, R.drawable.ic_ve_suv_big_nb, R.drawable.ic_ve_truck_big_nb, R.drawable.ic_ve_motorhome_big_nb };

    private static int[] defaultBigVehicleAssetTypeId = { R.drawable.default_atv_big, R.drawable.default_car_big, R.drawable.default_dirtbike_big, R.drawable.default_jetski_big, R.drawable.default_powerboat_big, R.drawable.default_sailboat_big,
            R.drawable.default_moped_big, R.drawable.default_snowmobile_big, R.drawable.default_sportsbike_big, R.drawable.default_suv_big, R.drawable.default_truck_big, R.drawable.default_motorhome_big };

    /**
     * An unknown type returns the first entry, R.drawable.pointer_avt, not an error, so callers
     * cannot tell an unknown type from the first one.
     */
    public static int getMapPointerDarkBlueId(String assetType) {

        int ID = mapPointerDarkBlueId[findVehicleAssetTypeId(assetType)];
        return ID;
    }

    public static int getMapPointerOrangeId(String assetType) {

        int ID = mapPointerOrangeId[findVehicleAssetTypeId(assetType)];
        return ID;
    }

    // unknown types fall back to the first entry
    private static int findVehicleAssetTypeId(String type) {

        for (int i = 0; i < assetType.length; i++) {

            // Calling equalsIgnoreCase with null returns false, so a null type also reaches the
            // fallback index.
            if (assetType[i].equalsIgnoreCase(type)) {
                return i;
            }
        }
        return 0;
    }

    public static int getFilterVehicleAssetTypeId(String assetType) {

        int ID = filterVehicleAssetTypeId[findVehicleAssetTypeId(assetType)];
        return ID;
    }

    /**
     * The filter icons of all 12 types, in assetType order.
     */
    public static Integer[] getFilterVehicleAssetTypeIds() {

        // Copies each int into a new boxed array on every call, so a caller that changes the
        // result leaves the shared table untouched.
        Integer[] IDs = new Integer[filterVehicleAssetTypeId.length];
        for (int i = 0; i < filterVehicleAssetTypeId.length; i++) {
            IDs[i] = filterVehicleAssetTypeId[i];
        }
        return IDs;
    }

    public static int getWishlistVehicleAssetTypeId(String assetType) {

        int ID = wishlistVehicleAssetTypeId[findVehicleAssetTypeId(assetType)];
        return ID;
    }

    public static int getDefaultVehicleAssetTypeId(String assetType) {

        int ID = defaultVehicleAssetTypeId[findVehicleAssetTypeId(assetType)];
        return ID;
    }

    /**
     * An unknown or null fuel name gives index 0, the KeyWord.GAS entry, in the same way the
     * vehicle lookup falls back.
     */
    private static int findFuelTypeId(String type) {

        for (int i = 0; i < fuelType.length; i++) {

            if (fuelType[i].equalsIgnoreCase(type)) {
                return i;
            }
        }
        return 0;
    }

    public static int getFuelTypeId(String assetType, boolean fuelInclued) {

        // The fuel index is looked up only in the chosen branch. For example, a name matching
        // KeyWord.DIESEL with fuelInclued true gives fuel_type_diesel_without_plus, and with false
        // gives fuel_type_diesel.
        return (fuelInclued ? fuelTypeIdWithOutPlusSign[findFuelTypeId(assetType)] : fuelTypeId[findFuelTypeId(assetType)]);
    }

    public static int getvehicleType(String assetType) {

        int ID = vehicleType30x30Id[findVehicleAssetTypeId(assetType)];
        return ID;
    }

    public static int getVehicleTypex198(String assetType) {

        int ID = vehicleType198x198Id[findVehicleAssetTypeId(assetType)];
        return ID;
    }

    public static int getBigVehicleAssetTypeId(String assetType) {

        int ID = defaultBigVehicleAssetTypeId[findVehicleAssetTypeId(assetType)];
        return ID;
    }

}
