/*
 * Reads /proc/stat and stores selected counters in public fields for CPUInfo to sample.
 * readCpuUsages joins every line of the file into one string with a '#' after each line. process
 * splits that string back apart and passes each line to update with its index, the lines after the
 * cpu lines counted as on a two-core device; update uses the index to choose the field and then
 * checks the line's leading keyword. Any counter that is not matched in a pass keeps its value
 * from the previous pass.
 */
package com.velvevo.androidassistant.cpu;

import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Pattern;

public class CPUReader {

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
    public long bootTime;
    private StringBuilder sb;


    public CPUReader()
    {
        sb = new StringBuilder();
        sb.setLength(0);
    }

    public void readCpuUsages() {
        sb.setLength(0);
        RandomAccessFile reader;
        try {
            // The file is reopened on every call because procfs builds its contents fresh for each
            // read. On an IOException the stack trace is printed and all fields keep their
            // previous values.
            reader = new RandomAccessFile("/proc/stat", "r");
            String load = reader.readLine();
            while (load != null) {
                sb.append(load + "#");
                load = reader.readLine();
            }
            reader.close();
            process(sb.toString());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void process(String text)
    {
        // Splitting on '#' gives back the original lines, because a '#' was appended after each
        // one; split drops the trailing empty piece.
        String[] parts = text.split("#");
        int cpuLines = 0;
        while (cpuLines < parts.length && parts[cpuLines].startsWith("cpu")) cpuLines++;
        for(int i = 0; i < parts.length; i++)
        {
            Log.d("SSS",parts[i] + " => "+i);
            update(parts[i], i < cpuLines ? i : i - cpuLines + 3);
        }
    }

    private void update(String line, int position)
    {
        switch (position)
        {
            case 0:
                if (line.startsWith("cpu"))
                {
                    // Splitting on runs of whitespace puts the label in tokens[0]. For example,
                    // "cpu  10 2 30 400 5 0 1" gives user 10, nice 2, sys 30, idle 400, iowait 5,
                    // irq 0 and softirq 1.
                    Pattern space = Pattern.compile("\\s+");
                    String[] tokens = space.split(line);
                    user = readInt(tokens[1]);
                    nice = readInt(tokens[2]);
                    sys = readInt(tokens[3]);
                    idle = readInt(tokens[4]);
                    iowait = readInt(tokens[5]);
                    irq = readInt(tokens[6]);
                    softirq = readInt(tokens[7]);
                }
                break;
            case 3:
                if (line.startsWith("intr"))
                {
                    Pattern space = Pattern.compile("\\s+");
                    String[] tokens = space.split(line);
                    // tokens[1] on the intr line is the total interrupt count; the per-source
                    // counts that follow it are ignored.
                    interrupts = readLong(tokens[1]);
                }
                break;
            case 4:
                if (line.startsWith("ctxt"))
                {
                    Pattern space = Pattern.compile("\\s+");
                    String[] tokens = space.split(line);
                    contextSwitch = readLong(tokens[1]);
                }
                break;
            case 5:
                if (line.startsWith("btime"))
                {
                    Pattern space = Pattern.compile("\\s+");
                    String[] tokens = space.split(line);
                    bootTime = readLong(tokens[1]);
                }
                break;
            case 6:
                if (line.startsWith("processes"))
                {
                    Pattern space = Pattern.compile("\\s+");
                    String[] tokens = space.split(line);
                    processes = readInt(tokens[1]);
                }
                break;
            case 7:
                if (line.startsWith("procs_running"))
                {
                    Pattern space = Pattern.compile("\\s+");
                    String[] tokens = space.split(line);
                    running = readInt(tokens[1]);

                }
                break;
            case 8:
                if (line.startsWith("procs_blocked"))
                {
                    Pattern space = Pattern.compile("\\s+");
                    String[] tokens = space.split(line);
                    blocked = readInt(tokens[1]);
                    Log.d("INT",blocked + "");
                }
                break;
        }
    }

    private int readInt(String intString)
    {
        // A value that is not a number, or that is outside int range, makes parseInt throw and is
        // read as 0.
        int value;
        try
        {
            value = Integer.parseInt(intString.trim());;
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            value = 0;
        }
        return value;
    }

    private long readLong(String longString)
    {
        long value;
        try
        {
            value = Long.parseLong(longString.trim());;
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
            value = 0;
        }
        return value;
    }



}
