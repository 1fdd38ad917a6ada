/*
 * Builds three football league tables for one season from a SOAP web service. The constructor
 * keeps the season, then for each of the league shortcuts "bl1", "bl2" and "bl3" first fetches the
 * team names into a list of Team objects and then fetches all match records and adds each result
 * to the matching teams' games, goals, wins, draws, losses and points. The Fill steps only update
 * teams already in the lists, so they rely on the Init steps running first. Each request catches
 * its own errors, so a failed call leaves its list empty or partly counted, and all six requests
 * run one after another inside the constructor.
 */
package de.fenvenex.florian.bundesligatabelle;

import android.util.Log;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Bundesliga {

    /**
     * Actions and method names are paired by their number; each request element is named by a
     * METHOD_NAME under NAMESPACE, and the matching SOAP_ACTION goes with the call.
     */
    private static String SOAP_ACTION1 = "http://msiggi.de/Sportsdata/Webservices/GetTeamsByLeagueSaison";
    private  static  String SOAP_ACTION2 = "http://msiggi.de/Sportsdata/Webservices/GetMatchdataByLeagueSaison";
    private static String SOAP_ACTION3 = "http://msiggi.de/Sportsdata/Webservices/GetAvailLeagues";
    private static String NAMESPACE = "http://msiggi.de/Sportsdata/Webservices";
    private static String METHOD_NAME1 = "GetTeamsByLeagueSaison";
    private static String METHOD_NAME2 = "GetMatchdataByLeagueSaison";
    private static String METHOD_NAME3 = "GetAvailLeagues";
    /**
     * Endpoint that every request in this class posts to; each method builds its own
     * HttpTransportSE for it.
     */
    private static String URL = "http://www.openligadb.de/Webservices/Sportsdata.asmx";

    /**
     * One list per league, filled with one Team per name by the Init methods and then changed in
     * place by the Fill methods.
     */
    ArrayList<Team> bundesliga1 = new ArrayList<Team>();
    ArrayList<Team> bundesliga2 = new ArrayList<Team>();
    ArrayList<Team> bundesliga3 = new ArrayList<Team>();
    /**
     * Used when the constructor gets null; every request parses it with Integer.parseInt, so it
     * must be a plain integer such as "2014".
     */
    String season = "2014";

    /**
     * A season that is not a plain integer, such as "2014/15", makes parseInt throw
     * NumberFormatException in InitBundesliga1 before its try block, so the exception leaves the
     * constructor and no table is built.
     */
    public  Bundesliga (String Season) {
        if (Season != null) {
            season = Season;
        }
        
        InitBundesliga1();
        InitBundesliga2();
        InitBundesliga3();
        // Each Fill loops only over the teams its Init added, so if an Init call failed its list
        // is empty and the matching Fill counts nothing.
        FillBundesliga1();
        FillBundesliga2();
        FillBundesliga3();
    }

    private void InitBundesliga1() {
        // Asks the service for the teams of league "bl1" in the chosen season.
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME1);
        //Eigenschaften setzen
        request.addProperty("leagueShortcut","bl1");
        // The season goes in as an int, not as the string held in the field.
        request.addProperty("leagueSaison", Integer.parseInt(season));

        //Umschlag erzegen
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        // Switches ksoap2 to its .NET-style serialization of the request.
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);
        HttpTransportSE ht = new HttpTransportSE(URL);
        // With debug off, ksoap2 keeps no request or response dump.
        ht.debug = false;


        //Webservice aufrufen
        try {
            ht.call(SOAP_ACTION1, soapEnvelope);
            // Casting assumes the response is a complex object with one child per team; any other
            // shape throws and is caught below.
            SoapObject result = (SoapObject)soapEnvelope.getResponse();
            int Count = result.getPropertyCount();

            // Teams are added in response order; an empty response leaves bundesliga1 empty.
            for (int i = 0 ; i < Count ; i++) {
                SoapObject Ergebnis_Info = (SoapObject)result.getProperty(i);
                Team mannschaft = new Team();
                // Only teamName is read; all other Team fields keep whatever values a new Team
                // starts with.
                SoapPrimitive TeamName = (SoapPrimitive)Ergebnis_Info.getProperty("teamName");
                mannschaft.Mannschaft = TeamName.toString();
                bundesliga1.add(mannschaft);
            }
        }
        catch (Exception e){
            // Any failure stops the loop, but teams added before it stay in the list, so the table
            // can be partial; nothing is rethrown.
            e.printStackTrace();
            Log.d("Error","Error: " + e.getMessage());
        }
    }

    private void InitBundesliga2() {
        // Same as InitBundesliga1 but for league "bl2", filling bundesliga2.
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME1);
        //Eigenschaften setzen
        request.addProperty("leagueShortcut","bl2");
        request.addProperty("leagueSaison", Integer.parseInt(season));

        //Umschlag erzegen
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);
        HttpTransportSE ht = new HttpTransportSE(URL);
        ht.debug = false;


        //Webservice aufrufen
        try {
            ht.call(SOAP_ACTION1, soapEnvelope);
            SoapObject result = (SoapObject)soapEnvelope.getResponse();
            int Count = result.getPropertyCount();

            for (int i = 0 ; i < Count ; i++) {
                SoapObject Ergebnis_Info = (SoapObject)result.getProperty(i);
                Team mannschaft = new Team();
                SoapPrimitive TeamName = (SoapPrimitive)Ergebnis_Info.getProperty("teamName");
                mannschaft.Mannschaft = TeamName.toString();
                bundesliga2.add(mannschaft);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            Log.d("Error","Error: " + e.getMessage());
        }
    }

    private void InitBundesliga3() {
        // Same as InitBundesliga1 but for league "bl3", filling bundesliga3.
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME1);
        //Eigenschaften setzen
        request.addProperty("leagueShortcut","bl3");
        request.addProperty("leagueSaison", Integer.parseInt(season));

        //Umschlag erzegen
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);
        HttpTransportSE ht = new HttpTransportSE(URL);
        ht.debug = false;


        //Webservice aufrufen
        try {
            ht.call(SOAP_ACTION1, soapEnvelope);
            SoapObject result = (SoapObject)soapEnvelope.getResponse();
            int Count = result.getPropertyCount();

            for (int i = 0 ; i < Count ; i++) {
                SoapObject Ergebnis_Info = (SoapObject)result.getProperty(i);
                Team mannschaft = new Team();
                SoapPrimitive TeamName = (SoapPrimitive)Ergebnis_Info.getProperty("teamName");
                mannschaft.Mannschaft = TeamName.toString();
                bundesliga3.add(mannschaft);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            Log.d("Error","Error: " + e.getMessage());
        }
    }

    private void FillBundesliga1() {            //Spieltag Tabelle 1.Bundesliga
        // Fetches every match record of "bl1" for the season and adds each result to the teams in
        // bundesliga1 whose names match.
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME2);
        //Eigenschaften setzen
        request.addProperty("leagueShortcut", "bl1");
        request.addProperty("leagueSaison", Integer.parseInt(season));

        //Umschlag erzeugen
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);
        HttpTransportSE ht = new HttpTransportSE(URL);
        // Debug on makes ksoap2 keep the raw request and response.
        ht.debug = true;

        //Webservice aufrufen
        try{
            ht.call(SOAP_ACTION2, soapEnvelope);
            SoapObject result = (SoapObject) soapEnvelope.getResponse();
            int Count = result.getPropertyCount();

            // Outer loop walks the matches, inner loop the teams, so each match is checked against
            // every team for both its home and away side; with 18 teams and 306 matches that is
            // 5508 passes.
            for(int i = 0 ; i < Count; i++){
                SoapObject Ergebnis_Info = (SoapObject) result.getProperty(i);
                for(int k = 0 ; k < bundesliga1.size() ; ++k){
                    SoapPrimitive nameTeam1 = (SoapPrimitive) Ergebnis_Info.getProperty("nameTeam1");
                    SoapPrimitive pointsTeam1 = (SoapPrimitive) Ergebnis_Info.getProperty("pointsTeam1");
                    // String.valueOf gives the primitive's text and Integer.valueOf parses it; a
                    // missing score becomes "null" and throws NumberFormatException, which ends
                    // the whole fill and keeps the counts already added.
                    int T1 = Integer.valueOf(String.valueOf(pointsTeam1));
                    SoapPrimitive pointsTeam2 = (SoapPrimitive) Ergebnis_Info.getProperty("pointsTeam2");
                    int T2 = Integer.valueOf(String.valueOf(pointsTeam2));

                    String mannschaftsName = bundesliga1.get(k).Mannschaft;
                    // Names must match exactly, case included; a home score of -1 is not counted.
                    // Example: a 2:1 home win adds 1 game, 2 goals, 1 goal against, 1 win and 3
                    // points.
                    if (mannschaftsName.compareTo(String.valueOf(nameTeam1)) == 0 && T1 != -1) {
                        bundesliga1.get(k).Spiele++;
                        bundesliga1.get(k).Tore += T1;
                        bundesliga1.get(k).Gegentore += T2;
                        // Only this team's two scores decide the outcome; the same two values are
                        // used again for the away side below.
                        if (T1 > T2) {
                            bundesliga1.get(k).Siege++;
                            bundesliga1.get(k).Punkte += 3;
                        } else if (T1 < T2) {
                            bundesliga1.get(k).Niederlagen++;
                            // A loss leaves Punkte unchanged.
                            bundesliga1.get(k).Punkte += 0;
                        } else {
                            bundesliga1.get(k).Unentschieden++;
                            // A draw is worth 1 point.
                            bundesliga1.get(k).Punkte++;
                        }
                    }

                    // Away side of the same match, with the two scores swapped.
                    SoapPrimitive nameTeam2 = (SoapPrimitive) Ergebnis_Info.getProperty("nameTeam2");

                    mannschaftsName = bundesliga1.get(k).Mannschaft;
                    // Here only the away score is checked against -1. Example: for a 2:1 home win
                    // the away team gets 1 game, 1 goal, 2 goals against, 1 loss and 0 points.
                    if (mannschaftsName.compareTo(String.valueOf(nameTeam2)) == 0 && T2 != -1) {
                        bundesliga1.get(k).Spiele++;
                        bundesliga1.get(k).Tore += T2;
                        bundesliga1.get(k).Gegentore += T1;
                        if (T2 > T1) {
                            bundesliga1.get(k).Siege++;
                            bundesliga1.get(k).Punkte += 3;
                        } else if (T2 < T1) {
                            bundesliga1.get(k).Niederlagen++;
                            bundesliga1.get(k).Punkte += 0;
                        } else {
                            bundesliga1.get(k).Unentschieden++;
                            // If two list entries share a name, each gets the result, so a
                            // duplicate name is counted twice.
                            bundesliga1.get(k).Punkte++;
                        }
                    }

                }
            }
        }catch (Exception e){
            // Only prints the stack trace, with no Log entry, unlike the Init methods.
            e.printStackTrace();
        }
    }

    /**
     * Same as FillBundesliga1 but for league "bl2", updating bundesliga2.
     */
    private void FillBundesliga2() {            //Spieltag Tabelle 2.Bundesliga
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME2);
        //Eigenschaften setzen
        request.addProperty("leagueShortcut", "bl2");
        request.addProperty("leagueSaison", Integer.parseInt(season));

        //Umschlag erzeugen
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);
        HttpTransportSE ht = new HttpTransportSE(URL);
        ht.debug = true;

        //Webservice aufrufen
        try{
            ht.call(SOAP_ACTION2, soapEnvelope);
            SoapObject result = (SoapObject) soapEnvelope.getResponse();
            int Count = result.getPropertyCount();

            for(int i = 0 ; i < Count; i++){
                SoapObject Ergebnis_Info = (SoapObject) result.getProperty(i);
                // The counts follow the FillBundesliga1 rules: 3 points for a win, 1 for a draw,
                // none for a loss.
                for(int k = 0 ; k < bundesliga2.size() ; ++k){
                    SoapPrimitive nameTeam1 = (SoapPrimitive) Ergebnis_Info.getProperty("nameTeam1");
                    SoapPrimitive pointsTeam1 = (SoapPrimitive) Ergebnis_Info.getProperty("pointsTeam1");
                    // A missing score ends this fill the same way as in FillBundesliga1.
                    int T1 = Integer.valueOf(String.valueOf(pointsTeam1));
                    SoapPrimitive pointsTeam2 = (SoapPrimitive) Ergebnis_Info.getProperty("pointsTeam2");
                    int T2 = Integer.valueOf(String.valueOf(pointsTeam2));

                    String mannschaftsName = bundesliga2.get(k).Mannschaft;
                    if (mannschaftsName.compareTo(String.valueOf(nameTeam1)) == 0 && T1 != -1) {
                        bundesliga2.get(k).Spiele++;
                        bundesliga2.get(k).Tore += T1;
                        bundesliga2.get(k).Gegentore += T2;
                        if (T1 > T2) {
                            bundesliga2.get(k).Siege++;
                            bundesliga2.get(k).Punkte += 3;
                        } else if (T1 < T2) {
                            bundesliga2.get(k).Niederlagen++;
                            bundesliga2.get(k).Punkte += 0;
                        } else {
                            bundesliga2.get(k).Unentschieden++;
                            bundesliga2.get(k).Punkte++;
                        }
                    }

                    SoapPrimitive nameTeam2 = (SoapPrimitive) Ergebnis_Info.getProperty("nameTeam2");

                    mannschaftsName = bundesliga2.get(k).Mannschaft;
                    if (mannschaftsName.compareTo(String.valueOf(nameTeam2)) == 0 && T2 != -1) {
                        bundesliga2.get(k).Spiele++;
                        bundesliga2.get(k).Tore += T2;
                        bundesliga2.get(k).Gegentore += T1;
                        if (T2 > T1) {
                            bundesliga2.get(k).Siege++;
                            bundesliga2.get(k).Punkte += 3;
                        } else if (T2 < T1) {
                            bundesliga2.get(k).Niederlagen++;
                            bundesliga2.get(k).Punkte += 0;
                        } else {
                            bundesliga2.get(k).Unentschieden++;
                            bundesliga2.get(k).Punkte++;
                        }
                    }

                }
            }
        }catch (Exception e){
            // Counts added before the failure stay in bundesliga2.
            e.printStackTrace();
        }
    }

    /**
     * Same as FillBundesliga1 but for league "bl3", updating bundesliga3.
     */
    private void FillBundesliga3() {            //Spieltag Tabelle 3.Bundesliga
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME2);
        //Eigenschaften setzen
        request.addProperty("leagueShortcut", "bl3");
        request.addProperty("leagueSaison", Integer.parseInt(season));

        //Umschlag erzeugen
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;
        soapEnvelope.setOutputSoapObject(request);
        HttpTransportSE ht = new HttpTransportSE(URL);
        ht.debug = true;

        //Webservice aufrufen
        try{
            ht.call(SOAP_ACTION2, soapEnvelope);
            SoapObject result = (SoapObject) soapEnvelope.getResponse();
            int Count = result.getPropertyCount();

            for(int i = 0 ; i < Count; i++){
                SoapObject Ergebnis_Info = (SoapObject) result.getProperty(i);
                // Relies on InitBundesliga3 having filled bundesliga3; an empty list means no
                // match is counted.
                for(int k = 0 ; k < bundesliga3.size() ; ++k){
                    SoapPrimitive nameTeam1 = (SoapPrimitive) Ergebnis_Info.getProperty("nameTeam1");
                    SoapPrimitive pointsTeam1 = (SoapPrimitive) Ergebnis_Info.getProperty("pointsTeam1");
                    int T1 = Integer.valueOf(String.valueOf(pointsTeam1));
                    SoapPrimitive pointsTeam2 = (SoapPrimitive) Ergebnis_Info.getProperty("pointsTeam2");
                    int T2 = Integer.valueOf(String.valueOf(pointsTeam2));

                    String mannschaftsName = bundesliga3.get(k).Mannschaft;
                    if (mannschaftsName.compareTo(String.valueOf(nameTeam1)) == 0 && T1 != -1) {
                        bundesliga3.get(k).Spiele++;
                        bundesliga3.get(k).Tore += T1;
                        bundesliga3.get(k).Gegentore += T2;
                        if (T1 > T2) {
                            bundesliga3.get(k).Siege++;
                            bundesliga3.get(k).Punkte += 3;
                        } else if (T1 < T2) {
                            bundesliga3.get(k).Niederlagen++;
                            bundesliga3.get(k).Punkte += 0;
                        } else {
                            bundesliga3.get(k).Unentschieden++;
                            bundesliga3.get(k).Punkte++;
                        }
                    }

                    SoapPrimitive nameTeam2 = (SoapPrimitive) Ergebnis_Info.getProperty("nameTeam2");

                    mannschaftsName = bundesliga3.get(k).Mannschaft;
                    // Away results count only when the away score is not -1.
                    if (mannschaftsName.compareTo(String.valueOf(nameTeam2)) == 0 && T2 != -1) {
                        bundesliga3.get(k).Spiele++;
                        bundesliga3.get(k).Tore += T2;
                        bundesliga3.get(k).Gegentore += T1;
                        if (T2 > T1) {
                            bundesliga3.get(k).Siege++;
                            bundesliga3.get(k).Punkte += 3;
                        } else if (T2 < T1) {
                            bundesliga3.get(k).Niederlagen++;
                            bundesliga3.get(k).Punkte += 0;
                        } else {
                            bundesliga3.get(k).Unentschieden++;
                            bundesliga3.get(k).Punkte++;
                        }
                    }

                }
            }
        }catch (Exception e){
            // Counts added before the failure stay in bundesliga3, so this table can be partial.
            e.printStackTrace();
        }
    }
}
