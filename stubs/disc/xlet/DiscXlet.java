/*
 * The stand-in disc's xlet (built into BDMV/JAR/00001.jar by the build): it prints each lifecycle
 * call (with its application id) and each key it receives, and shows an HScene with one line of
 * text.
 */
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HStaticText;

public class DiscXlet implements Xlet {
    private HScene m_scene;
    private String m_app;

    public void initXlet(XletContext context) {
        m_app = " (app " + context.getXletProperty("dvb.app.id") + ")";
        System.out.println("DiscXlet initXlet" + m_app);
        m_scene = HSceneFactory.getInstance().getDefaultHScene();
        m_scene.add(new HStaticText("Hello from the disc", 100, 100, 600, 80));
        m_scene.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                System.out.println("DiscXlet key " + e.getKeyCode() + m_app);
            }
        });
    }

    public void startXlet() {
        System.out.println("DiscXlet startXlet" + m_app);
        m_scene.setVisible(true);
        m_scene.requestFocus();
    }

    public void pauseXlet() {
        System.out.println("DiscXlet pauseXlet" + m_app);
    }

    public void destroyXlet(boolean unconditional) {
        System.out.println("DiscXlet destroyXlet" + m_app);
        HSceneFactory.getInstance().dispose(m_scene);
    }
}
