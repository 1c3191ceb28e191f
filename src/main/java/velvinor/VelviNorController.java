/*
 * Runs a full-screen JavaFX slideshow. initialize sizes the stage to the screen and loads the
 * pages and settings from pages.xml through readPages. It then wires the audio toggle and builds
 * the shared in and out transitions, and either starts an autoplay thread or shows the first page.
 * switchImmage moves the shared index with wraparound and plays the enabled out transitions. When
 * they finish, it lays the new image out with setNewImmage, updates the labels, passes the
 * description to Utility, plays the in transitions and marks the page seen. The static flags,
 * pages and index are shared with Utility and the autoplay thread, and readPages must run before
 * the transitions are built because it sets animSpeed.
 */
package velvinor;

import Utilities.Page;
import Utilities.Utility;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.animation.Animation;
import javafx.animation.FadeTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.RotateTransition;
import javafx.animation.ScaleTransition;
import javafx.animation.SequentialTransition;
import javafx.animation.TranslateTransition;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class VelviNorController implements Initializable
{
    @FXML
    private Rectangle BG;

    @FXML
    private Rectangle ImgWhiteBG;
    
    @FXML
    private ImageView ImgView;

    
    @FXML
    private AnchorPane ImgContainer;
    
 
    
    @FXML
    private AnchorPane Content;
    
    
    @FXML
    private Label TITLE;
    
    @FXML
    private Label PROGRESS;
    
    @FXML
    private Label DESCRIPTION;
    
    
    
    
     @FXML
    private ImageView leftIMG;
    
     @FXML
    private ImageView AUDIO_ICON;
    
      @FXML
    private ImageView rightIMG;
      
      
      @FXML
    private ImageView closeIMG;
    
    private ArrayList<Page> pages = new ArrayList<Page>();
    
    
    /**
     * Starts one before the first page, so the first NEXT switch lands on index 0.
     */
    private int index = -1;
    
    /**
     * Each flag adds its matching out and in transition to every page switch; all three are set
     * from pages.xml in readPages.
     */
    public boolean fadeAnim = false;
    public boolean scaleAnim = false;
    public boolean rotateAnim = false;
    
    
    /**
     * These defaults are overwritten by readPages. readDescription is also flipped at runtime by
     * clicking the audio icon.
     */
    public static boolean readDescription = false;
    public static boolean exitWhenAllSeen = true;
    public static boolean autoPlay = true;
    public static boolean hideArrowsWhenSpeaking = true;
    public static boolean visibleDescription = true;

    
    /**
     * The image gets borderWidth pixels of white padding on each side. The frame is textBand
     * pixels taller than that to leave room for the title.
     */
    public static final int borderWidth = 10;
    public static final int textBand = 30;
    
    /**
     * Duration in milliseconds, replaced by ANIMATION_SPEED from the XML before any transition is
     * created.
     */
    public static int animSpeed = 250;
    
    /**
     * switchImmage tests only for NEXT, so any other value steps backwards.
     */
    public static final int NEXT = 1; 
    public static final int PREV = 0; 
    
        
    
    
    
    /**
     * These are built once in initialize and reused by every switch. They set only target values,
     * so each play starts from Content's current scale, opacity and angle.
     */
    ScaleTransition contentScaleOUT;
    FadeTransition contentFadeOUT;
    RotateTransition contentRotateOUT;
    
    
    ScaleTransition contentScaleIN;
    FadeTransition contentFadeIN;
    RotateTransition contentRotateIN;
    
    
    Image audioON = new Image(getClass().getResource("audioActivated.png").toString());
    Image audioOFF = new Image(getClass().getResource("audioDeactivated.png").toString());
    
    
    @Override
    public void initialize(URL url, ResourceBundle rb) 
    {
        
        // Pins the stage to the top-left corner and stretches it over Utility.screenBounds, then
        // sizes the backdrop to match. setNewImmage centres on the backdrop.
        VelviNor.staticStage.setX(0);
        VelviNor.staticStage.setY(0);
        
        
        VelviNor.staticStage.setWidth(Utility.screenBounds.getWidth());
        VelviNor.staticStage.setHeight(Utility.screenBounds.getHeight());
        
        
        BG.setWidth(VelviNor.staticStage.getWidth());
        BG.setHeight(VelviNor.staticStage.getHeight());
        
        Utility.SimpleFade(500,BG,0.0,0.9);
        
        
         
        
        
        try 
        {
            // Must come before the transitions and the autoplay check, because it sets animSpeed,
            // readDescription and autoPlay.
            readPages();
        }
        catch (ParserConfigurationException | SAXException | IOException ex) 
        {
            
            // If the XML can't be read, a dialog is shown and the program exits.
            JOptionPane.showMessageDialog(null,"Can't read/parse xml!","Error",JOptionPane.ERROR_MESSAGE); 
            ex.printStackTrace();
            System.exit(0);
        }
        
        
        
        // Puts the audio icon 35 px in from the right edge and 40 px down, just below the close
        // icon at y = 0.
        AUDIO_ICON.setLayoutX(Utility.screenBounds.getWidth()-35);
        AUDIO_ICON.setLayoutY(40);
        
        
        if(readDescription)
        {
            AUDIO_ICON.setImage(audioON);
        }
        else
        {
            AUDIO_ICON.setImage(audioOFF);
        }
        
        
        
        // The toggle changes only the static flag. It takes effect at the next page switch, whose
        // finish handler checks readDescription, and in the autoplay sleep interval.
        AUDIO_ICON.setOnMouseClicked(event -> 
        {
            readDescription = !readDescription;
            
            if(readDescription)
            {
                AUDIO_ICON.setImage(audioON);
            }
            else
            {
                AUDIO_ICON.setImage(audioOFF);
            }
        });
        
        
        
        
        // The durations are fixed here from animSpeed, so a later change to animSpeed does not
        // alter these transitions.
        contentScaleOUT = new ScaleTransition(Duration.millis(animSpeed), Content);
        contentFadeOUT = new FadeTransition(Duration.millis(animSpeed), Content);
        contentRotateOUT = new RotateTransition(Duration.millis(animSpeed), Content);
        
        
        
        contentScaleIN = new ScaleTransition(Duration.millis(animSpeed), Content);
        contentFadeIN = new FadeTransition(Duration.millis(animSpeed), Content);
        contentRotateIN = new RotateTransition(Duration.millis(animSpeed), Content);
        
        
        
        // Going out, the content shrinks to 80%, fades to transparent and tilts to 45 degrees. The
        // in transitions restore scale 1, opacity 1 and angle 0.
        contentScaleOUT.setToX(0.8);
        contentScaleOUT.setToY(0.8);
        
        contentFadeOUT.setToValue(0);
        contentRotateOUT.setToAngle(45);
        
        
        
        contentScaleIN.setToX(1);
        contentScaleIN.setToY(1);
        
        contentFadeIN.setToValue(1);
        contentRotateIN.setToAngle(0);
        
        
        
        
        
        
        
        
        closeIMG.setLayoutX(Utility.screenBounds.getWidth()-35);
        closeIMG.setLayoutY(0);
                
        
        
        // Autoplay hides the arrows and starts an endless background loop. Each pass checks
        // whether Utility.AudioThread has ended and, if so, queues the all-seen check and a NEXT
        // switch on the FX thread. It then sleeps animSpeed*2 while reading aloud (500 ms at 250)
        // or 5000 ms otherwise. Because the all-seen check runs before the switch, the last page
        // stays up for one full interval before closing.
        if(autoPlay)
        {
            leftIMG.setVisible(false);
            rightIMG.setVisible(false);
            
            
            // Advances to the next page whenever no audio is playing
            new Thread(new Runnable() 
            {
                @Override
                public void run() 
                {
                    while(true)
                    {
                        if(!Utility.AudioThread.isAlive())
                        {
                            Platform.runLater(new Runnable() 
                            {
                                @Override
                                public void run() 
                                {
                                    if(exitWhenAllSeen)
                                    {
                                        if(isAllSeen())
                                            closeApp();
                                    }
                                    
                                    switchImmage(NEXT);
                                }
                            });
                        }
                        
                        if(readDescription)
                        {
                            Utility.hibernate(animSpeed*2);
                        }
                        else
                        {
                            Utility.hibernate(5000);
                        }
                    }
                }
            }).start(); 
        }
        else
        switchImmage(NEXT);
        
        // Set last, so in manual mode the first page switch happens before Utility can reach this
        // controller.
        Utility.controller = this;
    }    
    
    
    public void switchImmage(int dir)
    {
        Utility.interrupt = true;
        
        
        
        
        // Wraps at both ends. With 5 pages, NEXT from index 4 gives 5, which resets to 0; PREV
        // from 0 gives -1, which resets to 4.
        if(dir == NEXT)
        {
            index++;
            
            if(index>=pages.size())
                index = 0;
        }
        else
        {
            index--;
            
            
            if(index<0)
                index = pages.size()-1;
        }
        
        
        ParallelTransition paralelOut = new ParallelTransition();
        
        if(fadeAnim)
            paralelOut.getChildren().add(contentFadeOUT);
        if(scaleAnim)
            paralelOut.getChildren().add(contentScaleOUT);
        if(rotateAnim)
            paralelOut.getChildren().add(contentRotateOUT);
        
        // The content swaps only after the out transitions finish, so the change happens while the
        // old page is hidden or shrunk. The index is read when the handler runs.
        paralelOut.setOnFinished(event -> 
        {
            setNewImmage(pages.get(index).imgPath);
            TITLE.setText(pages.get(index).title);
            // Shows a 1-based position: index 2 of 5 pages reads "3/5".
            PROGRESS.setText((index+1) + "/" + pages.size());
            
            if(readDescription)
                Utility.readText(pages.get(index).description);
            else
            {
                Utility.showText(pages.get(index).description);
            }
            
            
            
            
            
            ParallelTransition paralelin = new ParallelTransition();
            
            if(fadeAnim)
                paralelin.getChildren().add(contentFadeIN);
            if(scaleAnim)
                paralelin.getChildren().add(contentScaleIN);
            if(rotateAnim)
                paralelin.getChildren().add(contentRotateIN);
            
            paralelin.play();
            // isAllSeen relies on this flag, which is set only once a page has actually been
            // shown.
            pages.get(index).seen = true;
        });
        
        paralelOut.play();

    }
    
    
    
    /**
     * Runs through Platform.runLater, so it can be called from threads other than the FX thread.
     */
    public void setArrowVisibility(boolean vis)
    {
       
        
        Platform.runLater(() -> 
        {
           leftIMG.setVisible(vis); rightIMG.setVisible(vis); 
        });
        
        
    }
    
    
    /**
     * Builds the frame from the size that Utility.getOptimalSizeForScreen returns. For a fit of
     * 800x600, the white frame is 820x650 and the image view fits into 800x630. On a 1920x1080
     * backdrop, the frame is centred at (550, 215). The title then sits at y = 215+650-30-5 = 830,
     * the description 25 px above the frame, and the progress label just below it. The arrows sit
     * outside the left and right edges, centred vertically.
     */
    public void setNewImmage(String imgPath)
    {
        
        
        
        Image img = new Image(imgPath);
        ImgView.setImage(img);
        
       
        java.awt.Rectangle fit = Utility.getOptimalSizeForScreen(img);
        
        
        ImgWhiteBG.setWidth(fit.getWidth()+borderWidth*2);
        ImgWhiteBG.setHeight(fit.getHeight()+borderWidth*2+textBand);
        
        
        ImgView.setLayoutX(borderWidth);
        ImgView.setLayoutY(borderWidth);
        
        ImgView.setFitWidth(ImgWhiteBG.getWidth()-borderWidth*2);
        ImgView.setFitHeight(ImgWhiteBG.getHeight()-borderWidth*2);
        
        
        ImgContainer.setLayoutX(BG.getWidth()/2 - ImgWhiteBG.getWidth()/2);
        ImgContainer.setLayoutY(BG.getHeight()/2 - ImgWhiteBG.getHeight()/2);
        
        
        
        TITLE.setPrefWidth(ImgWhiteBG.getWidth());
        TITLE.setLayoutX(ImgContainer.getLayoutX());
        TITLE.setLayoutY(ImgContainer.getLayoutY() + ImgWhiteBG.getHeight() - textBand - 5);

          
        
        
        DESCRIPTION.setPrefWidth(ImgWhiteBG.getWidth());
        DESCRIPTION.setLayoutX(ImgContainer.getLayoutX());
        DESCRIPTION.setLayoutY(ImgContainer.getLayoutY() - 25);
        
        leftIMG.setLayoutX(ImgContainer.getLayoutX() - leftIMG.getFitWidth());
        leftIMG.setLayoutY(ImgContainer.getLayoutY() + ImgWhiteBG.getHeight()/2 - leftIMG.getFitHeight()/2);
        
        
        rightIMG.setLayoutX(ImgContainer.getLayoutX() + ImgWhiteBG.getWidth());
        rightIMG.setLayoutY(ImgContainer.getLayoutY() + ImgWhiteBG.getHeight()/2 - leftIMG.getFitHeight()/2);    
        
        
        
        PROGRESS.setPrefWidth(ImgWhiteBG.getWidth());
        PROGRESS.setLayoutX(ImgContainer.getLayoutX());
        PROGRESS.setLayoutY(ImgContainer.getLayoutY() + ImgWhiteBG.getHeight());
    }
    
    
    
    
        
    /**
     * Wrapped in Platform.runLater so it can be called off the FX thread. The label moves up 10 px
     * while fading out and gets its new text when the fade ends. It then moves back and fades in.
     * Each half lasts animSpeed/4 in integer milliseconds, 62 ms at 250.
     */
    public void showDescription(String description)
    {
        Platform.runLater(() -> 
        {
            
            
            TranslateTransition moveOut = new TranslateTransition(Duration.millis(animSpeed/4), DESCRIPTION);
            moveOut.setToY(-10);

            FadeTransition fadeOut = new FadeTransition(Duration.millis(animSpeed/4), DESCRIPTION);
            fadeOut.setToValue(0);

            fadeOut.setOnFinished(event -> 
            {
                DESCRIPTION.setText(description);
            });     
            
            TranslateTransition moveIN = new TranslateTransition(Duration.millis(animSpeed/4), DESCRIPTION);
            moveIN.setToY(0);

            FadeTransition fadeIN = new FadeTransition(Duration.millis(animSpeed/4), DESCRIPTION);
            fadeIN.setToValue(1);
            
            
            ParallelTransition out = new ParallelTransition();
            ParallelTransition in = new ParallelTransition();
            
            out.getChildren().addAll(moveOut,fadeOut);
            in.getChildren().addAll(moveIN,fadeIN);

            
            SequentialTransition seq = new SequentialTransition();
            seq.getChildren().addAll(out,in);
            seq.play();
            
            
        });
    }
    
    
    
    @FXML
    private void leftClicked()
    {
        switchImmage(PREV);
    }
    
    /**
     * Hover handlers light an icon to full opacity on enter and dim it to half on exit; the close
     * icon uses the same pattern.
     */
    @FXML
    private void leftEnter()
    {
        leftIMG.setOpacity(1);
    }
    
    @FXML
    private void leftExit()
    {
        leftIMG.setOpacity(0.5);
    }
    
    @FXML
    private void rightClicked()
    {
        switchImmage(NEXT);
    }
      
    @FXML
    private void rightEnter()
    {
        rightIMG.setOpacity(1);
    }
    
    @FXML
    private void rightExit()
    {
        rightIMG.setOpacity(0.5);
    }
    
    
    
    
    @FXML
    private void closeClicked()
    {
        closeApp();
    }
    
    @FXML
    private void closeEnter()
    {
        closeIMG.setOpacity(1);
    }
    
    @FXML
    private void closeExit()
    {
        closeIMG.setOpacity(0.5);
    }
    
    
    
    /**
     * Parses pages.xml from the working directory with external general and parameter entities
     * turned off. Each Page element becomes one Page, in document order. Each setting tag must be
     * present. Only the first match is read, and a flag is true only when its text is exactly
     * "TRUE", case-sensitive.
     */
    private void readPages() throws ParserConfigurationException, SAXException, IOException
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document dom = db.parse("pages.xml");
        Element doc = dom.getDocumentElement();
        NodeList nlist = doc.getElementsByTagName("Page");
       
       
            
        for(int i=0;i<nlist.getLength();i++)
       {
           pages.add(new Page((Element)nlist.item(i)));
       }
        
       readDescription = doc.getElementsByTagName("readDescription").item(0).getTextContent().equals("TRUE");
       exitWhenAllSeen = doc.getElementsByTagName("exitWhenAllSeen").item(0).getTextContent().equals("TRUE");
       autoPlay = doc.getElementsByTagName("autoPlay").item(0).getTextContent().equals("TRUE");
       hideArrowsWhenSpeaking = doc.getElementsByTagName("hideArrowsWhenSpeaking").item(0).getTextContent().equals("TRUE");
       visibleDescription = doc.getElementsByTagName("visibleDescription").item(0).getTextContent().equals("TRUE");
       
       fadeAnim = doc.getElementsByTagName("FADE_ANIMATION").item(0).getTextContent().equals("TRUE");
       scaleAnim = doc.getElementsByTagName("SCALE_ANIMATION").item(0).getTextContent().equals("TRUE");
       rotateAnim = doc.getElementsByTagName("ROTATE_ANIMATION").item(0).getTextContent().equals("TRUE");
       // The ANIMATION_SPEED value must be a plain integer, or Integer.parseInt throws
       // NumberFormatException.
       animSpeed = Integer.parseInt(doc.getElementsByTagName("ANIMATION_SPEED").item(0).getTextContent());
    }
    
    
    
    /**
     * Returns true when no page is still unseen, which includes an empty page list.
     */
    public boolean isAllSeen()
    {
        for(int i=0;i<pages.size();i++)
           if(!pages.get(i).seen)
               return false;
       
       return true;
        
    }
    
    
    /**
     * Fades the content and the backdrop out together. The exit handler is passed only to the
     * backdrop fade, so the program quits from that call.
     */
    public void closeApp()
    {
        EventHandler evt = new EventHandler() 
        {
            @Override
            public void handle(Event event) 
            {
                System.exit(0);
            }
        };

         Utility.SimpleFade(500,Content,0.7,0.0);
         Utility.SimpleFade(500,BG,0.7,0.0,evt);
    }
}
