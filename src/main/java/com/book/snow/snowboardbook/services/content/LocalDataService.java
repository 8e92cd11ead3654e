/*
 * Reads and writes the app's content files on the device. It covers a course's description text,
 * the picture lists for the home gallery and course slides, the downloaded matrix plist, and
 * downloaded files, with zip archives unpacked. It also keeps a user-editable list of links stored
 * as "$"-terminated text. Course content lives under the external files dir as
 * S_Chapitres/<language>/C<course id>/, while links live in an app-private file. getFile reads
 * that links file whole into a FileOnDisk, and deleteLink and editLink rewrite it through
 * updateCustomLinksFile before saveLink appends.
 */
package com.book.snow.snowboardbook.services.content;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.domain.Course;
import com.book.snow.snowboardbook.domain.Link;
import com.book.snow.snowboardbook.services.AppService;
import com.book.snow.snowboardbook.services.content.utils.FileOnDisk;
import com.book.snow.snowboardbook.services.content.utils.Unzip;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalDataService {

    /**
     * Reads the summary file line by line and appends '\n' after each line, so a non-empty text
     * ends with a newline. The language folder comes from the view's R.string.language resource.
     * If the file is missing, the TextView is left unchanged; an IOException shows the error
     * string instead.
     */
    public static void setupCourseDescriptionIntoTextView(TextView textView, Course course){
        File file = new File(textView.getContext().getExternalFilesDir(null) + "/S_Chapitres/" + textView.getResources().getString(R.string.language) + "/C"+course.getId()+"/"+ course.getSummaryFileName() );
        StringBuilder text = new StringBuilder();
        if(file.exists()) {
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
                textView.setText(text);
            } catch (IOException e) {
                e.printStackTrace();
                textView.setText(R.string.course_details_activity_description_file_error);
            }
        }
    }


    public List<String>loadGalleryPictures(){
        // The result holds the home gallery entries in name order, with "anim" folders expanded
        // into their frames and other names containing "C" dropped.
        return loadPicturesFromSdCard(AppService.getExternalFilesDir() + File.separator + "S_Accueil/" + File.separator + "ImagesAccueil/");
    }

    /**
     * Uses the course's slide folder, but each run of animation folders gives only its first frame
     * (see loadPicturesFromSdCardExcept).
     */
    public List<String> loadTscPicturesWithoutAnimations(Course course){
        String chaptersPath = "S_Chapitres/" +  AppService.getLanguage();
        return loadPicturesFromSdCardExcept(AppService.getExternalFilesDir() + File.separator + chaptersPath + File.separator + "C" + course.getId());
    }

    /**
     * Uses the same course folder as loadTscPicturesWithoutAnimations, but every frame of every
     * animation folder is listed.
     */
    public List<String> loadTscPictures(Course course){
        String chaptersPath = "S_Chapitres/" +  AppService.getLanguage();
        return loadPicturesFromSdCard(AppService.getExternalFilesDir() + File.separator + chaptersPath + File.separator + "C" + course.getId());
    }

    /**
     * Writes the matrix for the current language to the same path that PlistService.getMatrix
     * reads. It creates S_Matrice/<language>/ first so the stream can open. The bytes use the
     * platform default charset.
     */
    public void savePlist(String plistContent) throws IOException {
        String matrixPath = AppService.getExternalFilesDir() + File.separator + "S_Matrice/" + AppService.getLanguage() + File.separator;
        File file = new File(matrixPath);
        file.mkdirs();
        String matrixPlistPath = matrixPath + "SnowCoachMatrix_V2.plist";
        // append=false truncates the file, so a shorter new plist leaves no tail of the old one
        // behind.
        FileOutputStream fos = new FileOutputStream(matrixPlistPath, false);
        fos.write(plistContent.getBytes());
        fos.flush();
        fos.close();
    }

    /**
     * Creates the directory path, writes fileBinary to fullPath, which is expected to lie inside
     * path, and returns the written paths. For a name without ".zip", that is just fullPath. For a
     * zip, the archive is unpacked into path and deleted, and the result is every regular file
     * directly in path. That includes files already there before and excludes anything inside
     * subfolders.
     */
    public List<String> saveFileToSdCard(byte[] fileBinary, String path, String fullPath) throws IOException {
        File file = new File(path);
        file.mkdirs();
        FileOutputStream fos = new FileOutputStream(fullPath);
        fos.write(fileBinary);
        fos.flush();
        fos.close();
        Log.d("SAVING", fullPath);
        List<String> unzippedFilesPaths = new ArrayList<>();
        if(fullPath.contains(".zip")) {
            // This check runs only for zips and only after the archive is already written, so a
            // main-thread call leaves the zip on disk and throws AssertionError.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new AssertionError("Mustn't be called from Ui thread");
            }
            //Unzip in worker thread
            new Unzip(fullPath, path).unzip();
            // removeFile throws IllegalArgumentException when the archive cannot be deleted, and
            // then no list is returned.
            removeFile(fullPath);
            // File.listFiles returns null when path is not a readable directory.
            File[] filesList = file.listFiles();
            for (File listedFile : filesList) {
                if (listedFile.isFile()) {
                    unzippedFilesPaths.add(listedFile.getAbsolutePath());
                }
            }
        } else {
            unzippedFilesPaths.add(fullPath);
        }
        return unzippedFilesPaths;
    }

    private static String getExternalFilesDir(Context context){
        // String concatenation turns the File into its path text, or the text "null" when no
        // external storage directory is available.
        return context.getApplicationContext().getExternalFilesDir(null)+"";
    }

    private static String getFilePathForCourse(Context context, Course course){
        // Builds the same PDF path as getPdfForCourse, but from a Context instead of AppService.
        return getExternalFilesDir(context) + File.separator + "S_Chapitres/" + context.getString(R.string.language)+"/C"+course.getId()+"/"+course.getPdfName();
    }


    /**
     * Deletes one file or one empty directory. Each failure becomes an IllegalArgumentException: a
     * missing path, a path that is not writable, a non-empty directory, or delete() returning
     * false.
     */
    private static void removeFile(String fullPath){
        File file = new File(fullPath);
        if (!file.exists())
            throw new IllegalArgumentException("Delete: no such file or directory: " + fullPath);
        if (!file.canWrite())
            throw new IllegalArgumentException("Delete: write protected: " + fullPath);
        if (file.isDirectory()) {
            String[] files = file.list();
            if (files.length > 0)
                throw new IllegalArgumentException("Delete: directory not empty: " + fullPath);
        }
        boolean success = file.delete();
        if (!success) {
            throw new IllegalArgumentException("Delete: deletion failed");
        }
    }

    // Keeps only the first frame of an animation folder that directly follows a picture
    private static List<String> loadPicturesFromSdCardExcept(String path) {
        List<String> imagesPaths = new ArrayList<>();
        // File.list returns null when the folder does not exist, and Arrays.sort would then throw
        // NullPointerException, so the course folder must exist.
        String[] filesArray = new File(path+File.separator).list();
        // Sorting by name gives the order the animation rule depends on, since list() order is
        // unspecified.
        Arrays.sort(filesArray);
        if (android.os.Build.VERSION.SDK_INT >= 3.2) {
            // Starting as true lets an animation folder that comes first in the listing contribute
            // its frame.
            boolean animationFound = true;
            // Entries come in name order. Names containing "B" are
            // skipped. Other names without "C" are added as pictures. An "anim" folder adds only
            // its first file, and only at the start or right after an added picture, so
            // back-to-back animation folders give a single frame.
            for (String aFilesArray : filesArray) {
                // Example: the sorted names 01.jpg, 02_anim, 03_anim and 04.jpg give 01.jpg, then
                // the first frame of 02_anim. 03_anim is skipped because the flag is now false,
                // and 04.jpg is added and sets the flag back to true.
                if (animationFound || !(aFilesArray.contains("anim"))) {
                    if (!aFilesArray.contains("B")) {
                        if (aFilesArray.contains("anim")) {
                            String[] files = new File(path + File.separator + aFilesArray + File.separator).list();
                            Arrays.sort(files);
                            // files[0] is the first frame by name, and the
                            // folder must hold at least one file.
                            imagesPaths.add(path + File.separator + aFilesArray + File.separator + files[0]);
                            animationFound = false;
                        } else if (!aFilesArray.contains("C")) {
                            imagesPaths.add(path + File.separator + aFilesArray);
                            animationFound = true;
                        }
                    }
                }
            }
        } else {
            // This branch walks the names from last to first and keeps only names that contain
            // "B". Frames inside an anim folder are taken in unsorted list() order.
            boolean animationFound = true;
            for (int i = filesArray.length - 1; i > -1; i--) {
                if (animationFound || !(filesArray[i].contains("anim"))) {
                    if (filesArray[i].contains("B")) {
                        if (filesArray[i].contains("anim")) {
                            String[] files = new File(path + File.separator + filesArray[i] + File.separator).list();
                            imagesPaths.add(path + File.separator + filesArray[i] + File.separator + files[0]);
                            animationFound = false;
                        } else if (!filesArray[i].contains("C")) {
                            imagesPaths.add(path + File.separator + filesArray[i]);
                            animationFound = true;
                        }
                    }
                }
            }
        }
        return imagesPaths;
    }

    /**
     * Lists the folder, expanding every "anim" folder into all of its files and skipping other
     * names containing "C". Order follows the names, or their reverse in the second branch, which
     * also reverses the frames.
     */
    private static List<String> loadPicturesFromSdCard(String path) {
        List<String> imagesPaths = new ArrayList<>();
        // As in loadPicturesFromSdCardExcept, the folder must exist, or list() gives null and the
        // sort throws.
        String[] filesArray = new File(path + File.separator).list();
        Arrays.sort(filesArray);

        if (android.os.Build.VERSION.SDK_INT >= 3.2) {
            for (String aFilesArray : filesArray) {
                // A name containing both "anim" and ".jpg" is treated as a plain picture and still
                // goes through the "C" filter. An "anim" folder is expanded even if its name
                // contains "C". Example: a folder 05_anim holding b.jpg and a.jpg adds
                // path/05_anim/a.jpg, then path/05_anim/b.jpg.
                if (aFilesArray.contains("anim") && !aFilesArray.contains(".jpg")) {
                    String[] files = new File(path + File.separator + aFilesArray + File.separator).list();
                    Arrays.sort(files);
                    for (String file : files) {
                        imagesPaths.add(path + File.separator + aFilesArray + File.separator + file);
                    }
                } else  if (!aFilesArray.contains("C")) {
                    imagesPaths.add(path + File.separator + aFilesArray);
                }
            }
        } else {
            for (int i = filesArray.length - 1; i > -1; i--) {
                if (filesArray[i].contains("anim") && !filesArray[i].contains(".jpg")) {
                    String[] files = new File(path + File.separator + filesArray[i] + File.separator).list();
                    for (int j = files.length - 1; j > -1; j--) {
                        imagesPaths.add(path + File.separator + filesArray[i] + File.separator + files[j]);
                    }
                } else if (!filesArray[i].contains("C")) {
                    imagesPaths.add(path + File.separator + filesArray[i]);
                }
            }
        }
        return imagesPaths;
    }

    /*                         CRUD GESTION DES LIENS PERSPECTIVES */


    public ArrayList<Link> getCustomLinks(String filename) {
        // Parses the text as alternating name and URL fields, each ended by "$". For example,
        // "A$u1$B$u2$" gives the links (A, u1) and (B, u2). A name or URL containing "$" would
        // split into two fields, because there is no escaping. An empty or unreadable file gives
        // an empty list.
        int c;
        int size;
        String filearg;
        ArrayList<Link> links;
        StringBuilder name;
        StringBuilder url;
        links = new ArrayList<>();
        FileOnDisk dataRead = getFile(filename);
        filearg = dataRead.getContent();
        // size counts characters, not bytes, so it matches the String indices used by substring
        // below.
        size = dataRead.getSize();
        c = 0;

        while (c < size) {
            name = new StringBuilder();
            url = new StringBuilder();
            String s = "";
            // Each pass appends the character read on the previous pass, so the closing "$" is
            // consumed but never appended.
            while (c < size && !s.equals("$")) {
                name.append(s);
                s = filearg.substring(c, c + 1);
                c++;
            }
            s = "";
            while (c < size && !s.equals("$")) {
                url.append(s);
                s = filearg.substring(c, c + 1);
                c++;
            }
            // Every link parsed here is flagged true as the third Link argument.
            links.add(new Link(name.toString(), url.toString(), true));
        }
        return links;
    }

    /**
     * Reads the whole file, has FileOnDisk remove the entry matching the link's name and URL, then
     * overwrites the file with what remains.
     */
    public void deleteLink(Link link, String filename) {
        FileOnDisk dataRead = getFile(filename);
        dataRead.delete(link.getName(), link.getUrl());
        updateCustomLinksFile(dataRead, filename);
    }

    /**
     * An edit is a delete followed by an append, so the edited link moves to the end of the file.
     * The Link object passed in is also changed to the new name and URL.
     */
    public void editLink(Link link, String filename, String newName, String newUrl) {
        FileOnDisk dataRead = getFile(filename);
        dataRead.delete(link.getName(), link.getUrl());
        updateCustomLinksFile(dataRead, filename);
        link.setName(newName);
        link.setUrl(newUrl);
        saveLink(filename, link.getName(), link.getUrl());
    }

    /**
     * Appends "name$url$" in MODE_APPEND, which creates the file on first use. Any exception is
     * only printed, so a failed save goes unnoticed by callers.
     */
    public void saveLink(String filename,String name, String url) {
        try (FileOutputStream fileOutputStream = AppService.openFileOutput(filename, Context.MODE_APPEND)) {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            name += "$";
            url += "$";
            outputStreamWriter.write(name + url);
            // Try-with-resources closes only the underlying stream, not the writer, so without
            // this flush the characters buffered in the writer would be lost.
            outputStreamWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole private file in chunks of up to 255 characters and counts characters read. A
     * missing or unreadable file is only logged and yields empty content with size 0.
     */
    private FileOnDisk getFile(String filename) {
        String data;
        int actualSize = 0;
        int read;
        StringBuilder filearg = new StringBuilder();
        try (FileInputStream inputStream = AppService.openFileInput(filename)) {
            InputStreamReader in = new InputStreamReader(inputStream);
            char[] inputBuffer = new char[255];
            while ((read = in.read(inputBuffer)) > 0) {
                data = String.copyValueOf(inputBuffer, 0, read);
                filearg.append(data);
                actualSize += read;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new FileOnDisk(filearg.toString(), actualSize);
    }

    private void updateCustomLinksFile(FileOnDisk fileOnDisk, String filename) {
        // MODE_PRIVATE truncates the file, so it is replaced entirely by the FileOnDisk content.
        try (FileOutputStream fileOutputStream = AppService.openFileOutput(filename, Context.MODE_PRIVATE)) {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.write(fileOnDisk.getContent());
            outputStreamWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public File getPdfForCourse(Course course) {
        String externalFilesDir = AppService.getExternalFilesDir() + "/";
        // The language folder comes from R.string.language here, while the picture loaders use
        // AppService.getLanguage().
        return new File(externalFilesDir + "S_Chapitres/" + AppService.getString(R.string.language) + "/C" + course.getId() + "/" + course.getPdfName());
    }

    public File getDefaultLinksFileForCourse(Course course) {
        // Points to the course's links file in the same course folder as its PDF.
        return new File(AppService.getExternalFilesDir() + "/" + "S_Chapitres/" + AppService.getString(R.string.language) + "/C" + course.getId() + "/" + course.getLinksName());
    }

}
