/*
 * Plain holder of a title, a description and a file, with no behaviour.
 */
package com.lanrevan.dabdoob.model.aux;

import java.io.File;

public class OnBoardingItem {

    public String title;
    public String description;
    public File file;

}
