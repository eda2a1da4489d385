/*
 * Serializable holder for one candidate row. It has id, candidate name, TPS and count, all kept as
 * strings. Fields start as empty strings, so the getters return "" until a setter is called. tps
 * has no accessor and appears only in toString.
 */
package net.cydatra.saksi;

import java.io.Serializable;

public class DataDetail implements Serializable {
    private String id = "";
    private String candidat = "";
    private String tps = "";
    private String jumlah = "";

    public String getCandidat() {
        return candidat;
    }

    public String getId() {
        return id;
    }

    public String getJumlah() {
        return jumlah;
    }

    public void setCandidat(String candidat) {
        this.candidat = candidat;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJumlah(String jumlah) {
        this.jumlah = jumlah;
    }

    @Override
    public String toString() {
        return "DataDetail{" +
                "id='" + id + '\'' +
                ", candidat ='" + candidat + '\'' +
                ", tps ='" + tps + '\'' +
                ", jumlah ='" + jumlah + '\'' +
                '}';
    }
}
