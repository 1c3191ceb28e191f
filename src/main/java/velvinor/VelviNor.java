/*
 * Starts the JavaFX application by loading the VelviNor.fxml layout into a borderless, transparent
 * window with a stylesheet and icon from the resourceses folder.
 */
package velvinor;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class VelviNor extends Application {
    
    /**
     * Set in start so that other code can reach the primary stage statically.
     */
    public static Stage staticStage;
    
    @Override
    public void start(Stage stage) throws Exception {
        staticStage =stage;        
        Parent root = FXMLLoader.load(getClass().getResource("VelviNor.fxml"));
        
        Scene scene = new Scene(root);
        stage.setScene(scene);
        // Must come before show; together with a null scene fill, this lets the window show no
        // decorations or background.
        stage.initStyle(StageStyle.TRANSPARENT);
        scene.getStylesheets().add(getClass().getResource("/resourceses/stylesheet.css").toString());
        scene.setFill(null);
        stage.getIcons().add(new Image(getClass().getResourceAsStream("/resourceses/ico.png")));
        stage.setTitle("ImgAudioTut");
        stage.show();
        
    }

  
    public static void main(String[] args) {

        // Starts the JavaFX runtime, which calls start on its application thread.
        launch(args);
    }

}
