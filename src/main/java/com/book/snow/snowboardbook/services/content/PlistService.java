/*
 * Parses the course matrix plist and reports its contents in order through PlistParserInterface
 * callbacks. The order is price, version, each category and then categoryReadingFinished, then
 * each chapter as a Course and then chapterReadingFinished. The file is either the one passed in
 * or the downloaded S_Matrice/<language>/SnowCoachMatrix_V2.plist, the path
 * LocalDataService.savePlist writes. An XmlParseException or IOException ends in parsingFailed,
 * after any callbacks already made. loadPlist is a separate plain loader that returns a map.
 */
package com.book.snow.snowboardbook.services.content;

import com.book.snow.snowboardbook.domain.Course;
import com.book.snow.snowboardbook.domain.CourseCategory;
import com.book.snow.snowboardbook.services.AppService;
import xmlwise.Plist;
import xmlwise.XmlParseException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlistService {

    /**
     * When a file is given, each Course is built with a null base folder; otherwise it gets the
     * chapters folder for the current language.
     */
    public void parseMatrix(PlistParserInterface parserInterface, File preloadedPlist){
        try {
            File toParse;
            if(preloadedPlist != null){
                toParse = preloadedPlist;
            } else {
                toParse = getMatrix();
            }
            // Only XmlParseException and IOException are caught. A missing key or a wrong value
            // type escapes the method as NullPointerException, ClassCastException or
            // NumberFormatException, without parsingFailed being called.
            HashMap<String, Object> matrixHashMap = (HashMap<String, Object>) Plist.load(toParse);
            
            String price = (String)matrixHashMap.get("prixApp");
            parserInterface.priceRead(price);

            String matrixVersion = (String)matrixHashMap.get("numVersionFlipBoard");
            parserInterface.versionRead(matrixVersion);

            //LIST OF CATEGORIES
            HashMap<String, Object> categories = (HashMap<String, Object>)matrixHashMap.get("ChapterCategory");
            // Category keys are numeric strings, used both as the int id and as the Long id. They
            // come in HashMap iteration order, not numeric order.
            String[] keys = categories.keySet().toArray(new String[0]);
            List<Long> categoryIds = new ArrayList<>();
            for(int i = 0; i < keys.length; i++){
                HashMap<String, Object> category = (HashMap<String, Object>)categories.get(keys[i]);
                // "couleur" holds three comma-separated integers, so "255,128,0" gives 255, 128
                // and 0 as the three colour components.
                String[] couleur = ((String)category.get("couleur")).split("[,]");
                CourseCategory courseCategory = new CourseCategory(Integer.parseInt(keys[i]), (String)category.get("category"), Integer.parseInt(couleur[0]),
                        Integer.parseInt(couleur[1]),
                        Integer.parseInt(couleur[2]));
                parserInterface.categoryRead(courseCategory);
                categoryIds.add(Long.valueOf(keys[i]));
            }
            parserInterface.categoryReadingFinished(categoryIds.toArray(new Long[categoryIds.size()]));

            // THEN LIST OF CHAPTERS
            HashMap<String, Object> chapterHashMap = (HashMap<String, Object>)matrixHashMap.get("Chapter");
            // Chapter keys are copied out in map iteration order, and that order decides the order
            // of the courseRead calls.
            String[] chapterKeys = new String[chapterHashMap.size()];
            int idx = 0;

            for (Map.Entry<String,Object> entry : chapterHashMap.entrySet()) {
                chapterKeys[idx++] = entry.getKey();
            }

            List<Long> chapterIds = new ArrayList<>();

            for (String chapterKey : chapterKeys) {
                HashMap<String, Object> chapter = (HashMap<String, Object>) chapterHashMap.get(chapterKey);
                String title = (String) chapter.get("title");
                int category = Integer.parseInt((String) chapter.get("category"));
                String image = (String) chapter.get("image");
                int numVersionImage = Integer.parseInt((String) chapter.get("numVersionImage"));
                String imagePdf = (String) chapter.get("imagename-pdf");
                String filePdf = (String) chapter.get("filename-pdf");
                float sizePdf = Float.parseFloat((String) chapter.get("size-pdf"));
                int numVersionFilenamePdf = Integer.parseInt((String) chapter.get("numVersionFilename-pdf"));
                int numVersionImagenamePdf = Integer.parseInt((String) chapter.get("numVersionImagename-pdf"));
                String filenameTxt = (String) chapter.get("filename-txt");
                int numVersionFilenameTxt = Integer.parseInt((String) chapter.get("numVersionFilename-txt"));
                String imagenameTsc = (String) chapter.get("imagename-TSC");
                String filenameTsc = (String) chapter.get("filename-TSC");
                float sizeTsc = Float.parseFloat((String) chapter.get("size-TSC"));
                int numVersionImagenameTsc = Integer.parseInt((String) chapter.get("numVersionImagename-TSC"));
                int numVersionNumTsc = Integer.parseInt((String) chapter.get("numVersionFilename-TSC"));
                String filenameWeb = (String) chapter.get("filename-web");
                int numVersionFilenameWeb = Integer.parseInt((String) chapter.get("numVersionFilename-web"));
                String priceChapter = (String) chapter.get("price");
                // Strips every character that is not a digit or a dot, so "Chapter12" gives 12. A
                // dot left in the key makes Long.parseLong throw.
                long id = Long.parseLong(chapterKey.replaceAll("[^\\d.]", ""));
                chapterIds.add(id);
                Course course = new Course(preloadedPlist != null ? null : AppService.getExternalFilesDir() + File.separator + "S_Chapitres/" + AppService.getLanguage() + File.separator, id, title,
                        category, image, numVersionImage, imagePdf,
                        filePdf, sizePdf, numVersionFilenamePdf,
                        numVersionImagenamePdf, filenameTxt, numVersionFilenameTxt,
                        imagenameTsc, filenameTsc, sizeTsc,
                        numVersionImagenameTsc, numVersionNumTsc, filenameWeb,
                        numVersionFilenameWeb, priceChapter, chapterKey);
                // The course's place in the list, counted from 1, so the last one gives the full count.
                parserInterface.courseRead(course, chapterIds.size(), chapterKeys.length);
            }
            parserInterface.chapterReadingFinished(chapterIds.toArray(new Long[chapterIds.size()]));
        } catch (XmlParseException | IOException e) {
            e.printStackTrace();
            parserInterface.parsingFailed();
        }
    }

    public void parseMatrix(PlistParserInterface parserInterface){
        parseMatrix(parserInterface, null);
    }

    public  File getMatrix() {
        return new File(AppService.getExternalFilesDir() + File.separator + "S_Matrice/" + AppService.getLanguage() + File.separator +
                "SnowCoachMatrix_V2.plist");
    }

    /**
     * On a parse or IO failure this returns an empty map, so a caller cannot tell a failed load
     * from an empty plist.
     */
    public Map<String, ?> loadPlist(File plist){
        Map<String, ?> plistContent;
        try {
            plistContent = Plist.load(plist);
        } catch (XmlParseException | IOException e) {
            e.printStackTrace();
            plistContent = new HashMap<String, Object>();
        }
        return plistContent;
    }

    /**
     * parseMatrix calls these methods synchronously on the caller's thread, in the order given in
     * the class overview.
     */
    public interface PlistParserInterface{
        void versionRead(String version);
        void priceRead(String price);
        void categoryRead(CourseCategory category);
        void categoryReadingFinished(Long [] categoryIds);
        void courseRead(Course course, int idx, int amountOfCourses);
        void chapterReadingFinished(Long [] chapterIds);
        void parsingFailed();
    }
}
