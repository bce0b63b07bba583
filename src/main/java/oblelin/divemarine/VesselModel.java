/*
 * Keeps vessel values passed to the constructor as strings. There are no setters, so each object
 * keeps the values it was built with. loa and draft stay text and are never parsed.
 */
package oblelin.divemarine;

/**
 * Vessel details from the master data.
 */
public class VesselModel {
    private String catName, imo, vesselType, loa, draft;

    public VesselModel(String catName, String imo, String vesselType, String loa, String draft) {
        this.catName = catName;
        this.imo = imo;
        this.vesselType = vesselType;
        this.loa = loa;
        this.draft = draft;
    }

    public String getImo() {
        return imo;
    }

    public String getVesselType() {
        return vesselType;
    }

    public String getLoa() {
        return loa;
    }

    public String getDraft() {
        return draft;
    }
}
