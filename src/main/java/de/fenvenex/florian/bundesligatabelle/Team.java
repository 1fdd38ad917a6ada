/*
 * A mutable row of one team's standings, with public fields and zero or empty defaults, read by
 * the activity's comparator and table builder.
 */
package de.fenvenex.florian.bundesligatabelle;

public class Team {

    public String Mannschaft = "";
    public int Spiele = 0;
    public int Siege = 0;
    public int Unentschieden = 0;
    public int Niederlagen = 0;
    public int Tore = 0;
    public int Gegentore = 0;
    public int Tordifferenz = 0;
    public int Punkte = 0;

}
