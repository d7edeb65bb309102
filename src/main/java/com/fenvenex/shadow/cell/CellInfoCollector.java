/*
 * Gathers details of nearby mobile network cells and serialises at most ten of them as a JSON
 * array of CellRecord objects. startListening must run first. When coarse location permission is
 * granted, it records a single fallback cell from the older getCellLocation API. On API 26 and
 * above it also registers, on the main thread, a PhoneStateListener whose callbacks replace the
 * shared cellInfos list. getCellsJson reads that list, and returns the fallback cell instead (or
 * an empty array) below API 26 or while the list is still empty.
 */
package com.fenvenex.shadow.cell;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.fenvenex.shadow.cell.model.CellRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

/**
 * 基站
 */
public class CellInfoCollector {
    /**
     * Set from getApplicationContext, so the long-lived singleton keeps the application context
     * rather than the context passed to getInstance.
     */
    private android.content.Context appContext;
    /**
     * Static and assigned by the constructor; the listener callbacks and the CDMA branch of
     * getCellsJson read it.
     */
    private static TelephonyManager telephonyManager;
    private static CellInfoCollector instance;
    /**
     * A copy-on-write list lets the listener replace its contents on the main thread while
     * getCellsJson iterates over a stable snapshot without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<CellInfo> cellInfos = new CopyOnWriteArrayList<>();
    /**
     * Null until startListening finds a usable legacy cell location; a later startListening call
     * can reset it to null.
     */
    private static CellRecord fallbackCell;  // 兜底的基站信息

    /**
     * The no-argument PhoneStateListener constructor takes the Looper of the thread that creates
     * it, so the listener is created inside a Runnable posted here and startListening can be
     * called from any thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private CellInfoCollector(Context context) {
        appContext = context.getApplicationContext();
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Double-checked creation: only the context from the first call is used, and later calls
     * ignore their argument.
     */
    public static CellInfoCollector getInstance(Context context) {
        if (instance == null) {
            synchronized (CellInfoCollector.class) {
                if (instance == null) {
                    instance = new CellInfoCollector(context);
                }
            }
        }
        return instance;
    }

    /** 获取基站信息JSON数组 */
    public JSONArray getCellsJson() {
        // API 26 以下使用兜底方案
        if (Build.VERSION.SDK_INT < 26) {
            return getFallbackCellsJson();
        }

        if (cellInfos == null || cellInfos.isEmpty()) {
            return getFallbackCellsJson();
        }

        JSONArray cellJsonArray = new JSONArray();

        try {
            // Counts only records actually added, so skipped entries do not use up the limit; if
            // the first three entries are unavailable, the ten records come from later entries.
            int i = 0;
            for (CellInfo cellInfo : cellInfos) {
                // 只取前10个基站
                if (i >= 10) {
                    break;
                }

                // Stays null for any CellInfo subtype other than the three handled here, so such
                // entries are neither output nor counted.
                CellRecord cellRecord = null;
                if (cellInfo instanceof android.telephony.CellInfoGsm) {
                    // GSM
                    android.telephony.CellInfoGsm cellInfoGsm = (android.telephony.CellInfoGsm) cellInfo;
                    CellIdentityGsm identity = cellInfoGsm.getCellIdentity();
                    int lac = identity.getLac();
                    int cid = identity.getCid();

                    // Integer.MAX_VALUE is the framework's marker for an unavailable identity
                    // field; a cell without both codes is skipped.
                    if (isUnavailable(lac) || isUnavailable(cid)) {
                        continue;
                    }

                    cellRecord = new CellRecord();
                    cellRecord.type = CellRecord.TYPE_GSM;
                    cellRecord.mcc = String.valueOf(identity.getMcc());
                    cellRecord.mnc = String.valueOf(identity.getMnc());
                    cellRecord.lac = String.valueOf(lac);
                    cellRecord.cid = String.valueOf(cid);

                    CellSignalStrengthGsm signalStrength = cellInfoGsm.getCellSignalStrength();
                    if (signalStrength != null) {
                        cellRecord.signalStrength = String.valueOf(signalStrength.getAsuLevel());
                    }
                } else if (cellInfo instanceof android.telephony.CellInfoLte) {
                    // LTE
                    android.telephony.CellInfoLte cellInfoLte = (android.telephony.CellInfoLte) cellInfo;
                    CellIdentityLte identity = cellInfoLte.getCellIdentity();
                    int tac = identity.getTac();
                    int cid = identity.getCi();

                    if (isUnavailable(tac) || isUnavailable(cid)) {
                        continue;
                    }

                    cellRecord = new CellRecord();
                    cellRecord.type = CellRecord.TYPE_LTE;
                    cellRecord.mcc = String.valueOf(identity.getMcc());
                    cellRecord.mnc = String.valueOf(identity.getMnc());
                    // The LTE tracking area code goes into the lac field and the cell identity
                    // into cid, so every type produces the same JSON keys.
                    cellRecord.lac = String.valueOf(tac);
                    cellRecord.cid = String.valueOf(cid);

                    CellSignalStrengthLte signalStrength = cellInfoLte.getCellSignalStrength();
                    if (signalStrength != null) {
                        cellRecord.signalStrength = String.valueOf(signalStrength.getAsuLevel());
                    }
                } else if (cellInfo instanceof android.telephony.CellInfoCdma) {
                    // CDMA
                    android.telephony.CellInfoCdma cellInfoCdma = (android.telephony.CellInfoCdma) cellInfo;
                    CellIdentityCdma identity = cellInfoCdma.getCellIdentity();
                    // CDMA maps network ID to lac, base station ID to cid and, below, system ID to
                    // mnc.
                    int lac = identity.getNetworkId();
                    int cid = identity.getBasestationId();

                    if (isUnavailable(lac) || isUnavailable(cid)) {
                        continue;
                    }

                    cellRecord = new CellRecord();
                    cellRecord.type = CellRecord.TYPE_CDMA;
                    // CDMA的MCC需要从运营商信息中获取
                    if (telephonyManager != null) {
                        // The operator string begins with the three-digit country code, so a value
                        // such as 12345 gives mcc 123; a string shorter than three characters
                        // leaves mcc null.
                        String networkOperator = telephonyManager.getNetworkOperator();
                        if (networkOperator != null && networkOperator.length() >= 3) {
                            cellRecord.mcc = networkOperator.substring(0, 3);
                        }
                    }
                    cellRecord.mnc = String.valueOf(identity.getSystemId());
                    cellRecord.lac = String.valueOf(lac);
                    cellRecord.cid = String.valueOf(cid);

                    CellSignalStrengthCdma signalStrength = cellInfoCdma.getCellSignalStrength();
                    if (signalStrength != null) {
                        cellRecord.signalStrength = String.valueOf(signalStrength.getAsuLevel());
                    }
                }

                // Only built records are appended and counted toward the limit of ten.
                if (cellRecord != null) {
                    cellJsonArray.put(cellRecord.toJson());
                    i++;
                }
            }
        } catch (Exception e) {
            // A failure partway through keeps the records already put into the array, and that
            // partial array is returned.
            e.printStackTrace();
        }

        return cellJsonArray;
    }

    /** 获取兜底方案的基站信息JSON数组 */
    private JSONArray getFallbackCellsJson() {
        // Produces zero or one element, depending on whether startListening stored a fallback
        // cell.
        JSONArray cellJsonArray = new JSONArray();
        if (fallbackCell != null) {
            cellJsonArray.put(fallbackCell.toJson());
        }
        return cellJsonArray;
    }

    /**
     * Permission is checked in the body before any location call is made.
     */
    @SuppressLint("MissingPermission")
    public void startListening() {
        try {
            if (appContext == null) {
                return;
            }

            if (telephonyManager == null) {
                return;
            }
            // Without coarse location permission, nothing is recorded and no listener is
            // registered, so getCellsJson keeps returning an empty array.
            if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // 先尝试获取基站位置信息作为兜底
            try {
                // The legacy location is read on every API level; on API 26 and above it is what
                // getCellsJson returns while cellInfos is empty.
                CellLocation cellLocation = telephonyManager.getCellLocation();
                if (cellLocation != null) {
                    String operator = telephonyManager.getNetworkOperator();
                    if (cellLocation instanceof GsmCellLocation) {
                        GsmCellLocation gsmLocation = (GsmCellLocation) cellLocation;
                        // The builders return null when a code is -1, and that null replaces any
                        // fallback cell stored by an earlier call.
                        fallbackCell = buildGsmCell(gsmLocation, operator);
                    } else if (cellLocation instanceof CdmaCellLocation) {
                        CdmaCellLocation cdmaLocation = (CdmaCellLocation) cellLocation;
                        fallbackCell = buildCdmaCell(cdmaLocation, operator);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Matches getCellsJson, which uses cellInfos only from API 26.
            if (Build.VERSION.SDK_INT >= 26) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each startListening call creates and registers a new listener object.
                        telephonyManager.listen(new PhoneStateListener() {
                            @Override
                            public void onCellLocationChanged(CellLocation location) {
                                super.onCellLocationChanged(location);

                                try {
                                    // Permission is checked again because it can be revoked after
                                    // registration, and getAllCellInfo requires it.
                                    if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                    // A location change triggers a read of the full current cell
                                    // list.
                                    updateCells(telephonyManager.getAllCellInfo());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCellInfoChanged(List<CellInfo> cellInfo) {
                                super.onCellInfoChanged(cellInfo);
                                updateCells(cellInfo);
                            }

                            private void updateCells(List<CellInfo> cellInfo) {
                                // A null list leaves the previous snapshot in place.
                                if (cellInfo == null) {
                                    return;
                                }

                                // These are two separate writes, so a getCellsJson call between
                                // them sees an empty list and returns the fallback.
                                cellInfos.clear();
                                cellInfos.addAll(cellInfo);
                            }
                        }, PhoneStateListener.LISTEN_CELL_LOCATION);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 构建GSM基站信息 */
    private CellRecord buildGsmCell(GsmCellLocation gsmLocation, String operator) {
        // GsmCellLocation reports -1 for an unknown code, unlike the CellIdentity getters, which
        // report Integer.MAX_VALUE.
        int lac = gsmLocation.getLac();
        int cid = gsmLocation.getCid();
        if (lac == -1 || cid == -1) {
            return null;
        }

        CellRecord record = new CellRecord();
        record.type = CellRecord.TYPE_GSM;
        record.lac = String.valueOf(lac);
        record.cid = String.valueOf(cid);
        // Needs at least five characters: for 12345, mcc is 123 and mnc is 45; characters after
        // the fifth are not used.
        if (operator != null && operator.length() >= 5) {
            record.mcc = operator.substring(0, 3);
            record.mnc = operator.substring(3, 5);
        }
        return record;
    }

    /** 构建CDMA基站信息 */
    private CellRecord buildCdmaCell(CdmaCellLocation cdmaLocation, String operator) {
        int networkId = cdmaLocation.getNetworkId();
        int basestationId = cdmaLocation.getBaseStationId();
        if (networkId == -1 || basestationId == -1) {
            return null;
        }

        CellRecord record = new CellRecord();
        record.type = CellRecord.TYPE_CDMA;
        record.lac = String.valueOf(networkId);
        record.cid = String.valueOf(basestationId);
        // Only the country code comes from the operator string; mnc is the CDMA system ID.
        if (operator != null && operator.length() >= 3) {
            record.mcc = operator.substring(0, 3);
        }
        record.mnc = String.valueOf(cdmaLocation.getSystemId());
        return record;
    }

    /**
     * Tests only Integer.MAX_VALUE; a value of -1 counts as available here.
     */
    private boolean isUnavailable(int value) {
        return value == Integer.MAX_VALUE;
    }
}
