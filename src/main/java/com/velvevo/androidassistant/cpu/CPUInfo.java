/*
 * Turns the cumulative CPU counters read by CPUReader into per-interval deltas and percentages.
 * The constructor takes one reading as the baseline. Each update reads again, subtracts the stored
 * previous values, converts the tick deltas to percentages and then saves the new reading as the
 * next baseline. getInfoList formats the latest results as label and value pairs for display.
 */
package com.velvevo.androidassistant.cpu;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CPUInfo {

    private CPUReader reader;
    public long bootTime;

    public int user;
    public int nice;
    public int sys;
    public int idle;
    public int iowait;
    public int irq;
    public int softirq;
    public long interrupts;
    public int processes;
    public long contextSwitch;
    public int running;
    public int blocked;

    public float userpct;
    public float nicepct;
    public float syspct;
    public float idlepct;
    public float iowaitpct;
    public float irqpct;
    public float softirqpct;

    /**
     * These fields hold the previous reading, copied from the reader after each sample so that the
     * next update can subtract it.
     */
    public int puser;
    public int pnice;
    public int psys;
    public int pidle;
    public int piowait;
    public int pirq;
    public int psoftirq;
    public long pinterrupts;
    public long pcontextSwitch;
    private DecimalFormat nf;

    public CPUInfo()
    {
        reader = new CPUReader();
        nf = new DecimalFormat("0.0");
        reader.readCpuUsages();
        readToPrevious();
    }

    private void readToPrevious()
    {
        puser = reader.user;
        pnice = reader.nice;
        psys = reader.sys;
        pidle = reader.idle;
        piowait = reader.iowait;
        pirq = reader.irq;
        psoftirq = reader.softirq;
        pinterrupts = reader.interrupts;
        pcontextSwitch = reader.contextSwitch;

    }

    private void updateDelta()
    {
        user = reader.user - puser;
        nice = reader.nice - pnice;
        sys = reader.sys - psys;
        idle = reader.idle - pidle;
        iowait = reader.iowait - piowait;
        irq = reader.irq - pirq;
        softirq = reader.softirq - psoftirq;
        interrupts = reader.interrupts - pinterrupts;
        contextSwitch = reader.contextSwitch - pcontextSwitch;
    }

    private void updatePercentages()
    {
        // Only user, nice, sys and idle form the total, so iowait, irq and softirq are shares of
        // that sum and the seven values can add up to more than 100. Example: deltas of 30, 0, 20
        // and 50 give a total of 100 and a norm of 1.0, so userpct is 30. A zero total is replaced
        // by 1, which makes every percentage 0.
        double total = user + nice + sys + idle;
        float norm = (float) (100.0 * (1.0 / (total == 0 ? 1 : total)));

        userpct = user * norm;
        nicepct = nice * norm;
        syspct = sys * norm;
        idlepct = idle * norm;
        iowaitpct = iowait * norm;
        irqpct = irq * norm;
        softirqpct = softirq * norm;
    }


    public float getIdlepct() {
        return idlepct;
    }

    public float getNicepct() {
        return nicepct;
    }

    public float getSyspct() {
        return syspct;
    }
    public float getUserpct() { return userpct; }

    /**
     * Before the first update every value is 0. Percentages are shown with one decimal, so 33.333
     * appears as 33.3, while context switches and interrupts are raw counts over the interval.
     */
    public ArrayList<Info> getInfoList()
    {
        ArrayList<Info> infoList = new ArrayList<>();
        infoList.clear();
        Info userInfo = new Info("User", nf.format(userpct));
        infoList.add(userInfo);
        Info niceInfo = new Info("Nice", nf.format(nicepct));
        infoList.add(niceInfo);
        Info sysInfo = new Info("System", nf.format(syspct));
        infoList.add(sysInfo);
        Info idleInfo = new Info("Idle", nf.format(idlepct));
        infoList.add(idleInfo);
        Info iowaitInfo = new Info("Iowait", nf.format(iowaitpct));
        infoList.add(iowaitInfo);
        Info irqInfo = new Info("IRQ", nf.format(irqpct));
        infoList.add(irqInfo);
        Info softInfo = new Info("SoftIRQ", nf.format(softirqpct));
        infoList.add(softInfo);
        Info ctcInfo = new Info("Context switches", String.valueOf(contextSwitch));
        infoList.add(ctcInfo);
        Info interruptInfo = new Info("Interrupts", String.valueOf(interrupts));
        infoList.add(interruptInfo);
        return infoList;
    }

    public void update()
    {
        // Order matters here: the baseline is replaced only after the delta is taken, otherwise
        // every delta would be 0.
        reader.readCpuUsages();
        updateDelta();
        updatePercentages();
        readToPrevious();
    }

}
